/*
 * Converts between ASCII, Persian and Arabic-Indic digits; format groups the digits by threes
 * before writing them in Persian.
 */
package net.melsafen.text;

/** Numbers for a Persian screen: Persian digits, and thousands grouped. */
public class NumberFormatter {
	private static final char PERSIAN_ZERO = '\u06F0';
	private static final char ARABIC_ZERO = '\u0660';

	/** Writes ASCII digits as Persian digits. */
	public static String localize(String text) {
		StringBuilder out = new StringBuilder(text.length());
		// Each ASCII digit maps by its offset from PERSIAN_ZERO, so '5' becomes PERSIAN_ZERO + 5;
		// other characters pass through unchanged.
		for (char c : text.toCharArray())
			out.append(c >= '0' && c <= '9' ? (char) (PERSIAN_ZERO + c - '0') : c);
		return out.toString();
	}

	/** Writes Persian and Arabic digits as ASCII digits. */
	public static String normalize(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (c >= PERSIAN_ZERO && c <= PERSIAN_ZERO + 9)
				c = (char) ('0' + c - PERSIAN_ZERO);
			else if (c >= ARABIC_ZERO && c <= ARABIC_ZERO + 9)
				c = (char) ('0' + c - ARABIC_ZERO);
			out.append(c);
		}
		return out.toString();
	}

	/** A number in Persian digits with its thousands grouped: "12500" gives "۱۲٬۵۰۰". */
	public static String format(String number) {
		String digits = normalize(number);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// A separator goes before position i when a multiple of three characters remain and
			// the previous character is a digit. So 1234567 gets two separators, after 1 and after
			// 4, while -123 gets none, because the only candidate follows the minus sign.
			if (i > 0 && (digits.length() - i) % 3 == 0 && Character.isDigit(digits.charAt(i - 1)))
				out.append('\u066C');
			out.append(digits.charAt(i));
		}
		return localize(out.toString());
	}
}
