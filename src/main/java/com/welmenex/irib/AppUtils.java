/*
 * Collects static helpers used across the app for text views, query strings, URLs, player screens,
 * ads, dates and locales, and sharing. The two player starters call isNetworkConnected first, and
 * when offline they show an error toast instead of starting. Store links go through the private
 * getWebsiteUrl, whose result depends on the build's Flavor flags. The Glide option sets are built
 * once when the class loads and are shared by all callers.
 */
package com.welmenex.irib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.welmenex.irib.channel.ChannelActivity;
import com.welmenex.irib.floating.FloatingPlayerActivity;
import com.welmenex.irib.player.FullscreenPlayerActivity;
import com.welmenex.irib.profile.UserSession;
import com.welmenex.utils.InstallationId;
import com.welmenex.utils.MarketLinks;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerAd;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerAdLoadListener;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerAdLoader;
import ir.yrajabi.AppConfig;
import ir.yrajabi.BetterActivity;
import ir.yrajabi.Flavor;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Class with static utility methods that
 * facilitate day and date calculations,
 * and so on.
 */

public final class AppUtils {
    /**
     * Path segment for each channel type, indexed 0 to 3 in the order of AppConstants.typeKeys;
     * getLogoUrl and AnalyticsLogger.logChannelPlay both index it.
     */
    public static final String[] logoPathPrefixes = {"tv/", "rd/", "web/", "provider/"};

    public static RequestOptions placeholderOptions = new RequestOptions().placeholder(R.drawable.image_placeholder);
    public static RequestOptions circleCropOptions;

    static {
        // Images that fail to load show the placeholder
        RequestOptions options = new RequestOptions().error(R.drawable.image_placeholder);
        circleCropOptions = options.circleCrop();
    }

    /**
     * Profile pictures show the generic profile drawable while loading and are cropped to a
     * circle.
     */
    public static RequestOptions profileOptions = new RequestOptions()
            .placeholder(R.drawable.profile)
            .circleCrop();

    /**
     * Day of year from the default calendar, counted from 1.
     */
    public static int getDayOfYear() {
        return GregorianCalendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Finds the text view under root and passes it to setTextOrHide, so null or empty text hides
     * it.
     */
    public static TextView setTextById(final View root, final int id, final CharSequence text) {
        TextView textView = (TextView) root.findViewById(id);
        return setTextOrHide(textView, text);
    }

    /**
     * Treats null, empty and the literal string "null" as missing. Missing text hides the view and
     * also its direct parent, so the parent must be a View. Shown text makes only the view
     * visible, not the parent.
     */
    public static TextView setTextByIdOrHide(final View root, final int id, final String text) {
        TextView textView = (TextView) root.findViewById(id);
        if (text != null && text.length() > 0 && !text.equals("null")) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
            ((View) textView.getParent()).setVisibility(View.GONE);
        }
        return textView;
    }

    /**
     * Sets the text of product_price_old under root and leaves its visibility unchanged.
     */
    public static TextView setProductOldPrice(final View root, final CharSequence text) {
        TextView oldPriceText = (TextView) root.findViewById(R.id.product_price_old);
        oldPriceText.setText(text);
        return oldPriceText;
    }

    /**
     * The view is shown when the text has at least one character and otherwise set to GONE; on
     * hide, the old text is left in place.
     */
    public static TextView setTextOrHide(final TextView textView, final CharSequence text) {
        if (text != null && text.length() > 0) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        return textView;
    }

    @NonNull
    public static String getFaqUrl(final Context context) {
        // The app label goes into the provider parameter, and the lang parameter is left empty.
        return String.format("http://streamapp.example/faq.php?provider=%1s&lang=", App.getAppLabel(context));
    }

    /**
     * Returns what follows the first '&', or null when there is none; for example "a=1&b=2&c=3"
     * gives "b=2&c=3", and "a=1&" gives an empty string.
     */
    public static String getQueryAfterAmpersand(final String input) {
        try {
            int pos = input.indexOf('&');
            if (pos < 0) {
                return null;
            }
            return input.substring(pos + 1, input.length());
        } catch (final IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Returns the text before the first delimiter, for example "key" from "key=value" with '='.
     * With no delimiter, indexOf gives -1, substring throws, and the whole input is returned.
     */
    public static String substringBefore(final String input, final char delimiter) {
        String nonConsumedQuery;
        try {
            int pos = input.indexOf(delimiter);
            nonConsumedQuery = input.substring(0, pos);
        } catch (final IndexOutOfBoundsException e) {
            nonConsumedQuery = input;
        }
        return nonConsumedQuery;
    }

    /**
     * Returns the text after the first delimiter, for example "value" from "key=value" with '='.
     * With no delimiter, pos is -1, so the substring starts at 0 and the whole input comes back.
     */
    public static String substringAfter(final String input, final char delimiter) {
        String nonConsumedQuery;
        try {
            int pos = input.indexOf(delimiter);
            nonConsumedQuery = input.substring(pos + 1, input.length());
        } catch (final IndexOutOfBoundsException e) {
            nonConsumedQuery = "";
        }
        return nonConsumedQuery;
    }

    public static String getLogoUrl(final String logoFileName, int type) {
        // type indexes logoPathPrefixes; for example logo "abc" with type 1 gives the path
        // logos/rd/abc.png, which is then passed through AppConfig.apiUrl.
        return AppConfig.apiUrl("http://files.streamapp.example/app/logos/" + logoPathPrefixes[type] + logoFileName + ".png");
    }

    public static String splitAndGet(final String text, int position, final String delimiter) {
        // delimiter is a regular expression, and the -1 limit keeps trailing empty fields. For
        // example "a,b," split on "," gives a, b and an empty string, so position 2 returns "". A
        // position past the last field throws ArrayIndexOutOfBoundsException.
        return text.split(delimiter, -1)[position];
    }

    public static String orDefault(final String text, final String defaultText) {
        // Only null is replaced; an empty string is returned as it is.
        return text == null ? defaultText : text;
    }

    public static void shareText(final Activity activity, @NonNull final String message) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, message);
        // Wraps the plain-text send intent in the system chooser, titled with
        // intent_chooser_share.
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.intent_chooser_share)));
    }

    public static void startFloatingPlayer(final Context context, final int floatingWindowId, final String name, final String url) {
        if (!isNetworkConnected(context)) {
            BetterActivity.showToast(context, R.string.toast_no_internet, Toast.LENGTH_SHORT, BetterActivity.ToastType.ERROR);
            return;
        }
        Intent intent = new Intent(context, FloatingPlayerActivity.class);
        intent.putExtra("floatingWindowId", floatingWindowId);
        intent.putExtra("caption", name);
        intent.putExtra("streamLink", url);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void loadNativeBannerAd(final Context context,
                                          final ViewGroup parent,
                                          final String zoneId) {
        // Content ads and app-install ads both use the same small banner template.
        TapsellNativeBannerAdLoader.Builder loader = new TapsellNativeBannerAdLoader.Builder()
                .setContentViewTemplate(R.layout.tapsell_small_content_banner_ad_template)
                .setAppInstallationViewTemplate(R.layout.tapsell_small_content_banner_ad_template);

        // Errors, an empty fill and a missing network are all ignored, so parent stays unchanged
        // in those cases.
        loader.loadAd(context, zoneId, new TapsellNativeBannerAdLoadListener() {
            @Override
            public void onError(String s) {

            }

            @Override
            public void onNoAdAvailable() {

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onRequestFilled(final TapsellNativeBannerAd tapsellNativeBannerAd) {
                // A filled ad goes in at index 0, before the parent's existing children.
                tapsellNativeBannerAd.addToParentView(parent, 0);
            }
        });
    }

    public static void setYearPickerRange(final Context context, final NumberPicker yearPicker) {
        // Only the country of the current configuration locale is checked, not its language.
        boolean isIrLocale = context.getResources().getConfiguration().locale.getCountry().equals("IR");
        // With country IR the range is 1294 to 1394, with 1374 preselected; otherwise it is 1915
        // to 2015, with 1995. Both ranges span 100 values and preselect 80 above the minimum.
        yearPicker.setMinValue(isIrLocale ? 1294 : 1915);
        yearPicker.setMaxValue(isIrLocale ? 1394 : 2015);
        yearPicker.setValue(isIrLocale ? 1374 : 1995);
    }

    public static void clearPreferences(final Context context, final String name) {
        // apply writes the cleared file in the background without blocking the caller.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void addHomeShortcut(final Context context, final String caption, final Bitmap bitmap, Intent extras) {
        // The shortcut reopens ChannelActivity with the caller's extras, and CLEAR_TOP removes any
        // activities above an existing ChannelActivity in its task.
        Intent shortcut = new Intent(context.getApplicationContext(), ChannelActivity.class);
        shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcut.putExtras(extras);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, caption);
        // The bitmap is scaled to the system app icon size on both sides, ignoring its aspect
        // ratio and without filtering.
        int iconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra("duplicate", false);
        context.getApplicationContext().sendBroadcast(addIntent);
    }

    public static void startPlayer(final Context context, final String name, final String url, final String imageUrl) {
        // Plays with no product id, start time 0, no subtitles and no ads.
        startPlayerWithOptions(context, null, name, url, imageUrl, 0, null, false);
    }

    public static void startPlayerWithOptions(final Context context,
                                              final String uid,
                                              final String name,
                                              final String url,
                                              final String imageUrl,
                                              final int startTime,
                                              final String subtitleUrl,
                                              final boolean shouldShowAds) {
        // When offline, shows a short error toast and returns without starting the player.
        if (!isNetworkConnected(context)) {
            BetterActivity.showToast(context, R.string.toast_no_internet, Toast.LENGTH_SHORT, BetterActivity.ToastType.ERROR);
            return;
        }
        Intent intent = new Intent(context, FullscreenPlayerActivity.class);
        intent.putExtra("caption", name);
        intent.putExtra("streamLink", url);
        intent.putExtra("streamImage", imageUrl);
        intent.putExtra("streamSubtitle", subtitleUrl);
        intent.putExtra("productID", uid);
        intent.putExtra("productStartTime", startTime);
        intent.putExtra("streamShowAds", shouldShowAds);
        context.startActivity(intent);
    }

    public static void setLayoutDirectionLtr(final View view) {
        // setLayoutDirection exists only from API 17, so older devices keep their default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * null gives false; otherwise the whole text must match the EMAIL_ADDRESS pattern, not just a
     * part of it.
     */
    public static boolean isValidEmail(final CharSequence target) {
        boolean isValid = false;
        if (target != null) {
            Pattern p = Patterns.EMAIL_ADDRESS;
            Matcher m = p.matcher(target);
            if (m.matches()) {
                isValid = true;
            }
        }
        return isValid;
    }

    public static int getDayOfWeek() {
        // Calendar numbers days from 1 for Sunday to 7 for Saturday, so this returns 0 for Sunday
        // through 6 for Saturday.
        return GregorianCalendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static String getWebsiteUrl(final Context context) {
        return getWebsiteUrl(context.getPackageName());
    }

    /** The page of the package in the build flavor's market (the flavor's own site for the others). */
    private static String getWebsiteUrl(final String packageName) {
        // Determine from build flavor
        int providerId;
        // The flags are checked in this order, and the first one set wins. Direct, MCI and TCI
        // builds return fixed pages. The market flavors subtract one from their market constant to
        // index URL_FORMATS, and that format then receives the package name.
        if (Flavor.DIRECT_DOWNLOAD) {
            return "http://files.streamapp.example";
        } else if (Flavor.MCI) {
            return "http://portal.example/mci";
        } else if (Flavor.TCI) {
            return "http://portal.example/tci";
        } else if (Flavor.FIRST_MARKET) {
            providerId = MarketLinks.Market.FIRST - 1;
        } else if (Flavor.THIRD_MARKET) {
            providerId = MarketLinks.Market.THIRD - 1;
        } else if (Flavor.FOURTH_MARKET) {
            providerId = MarketLinks.Market.FOURTH - 1;
        } else if (Flavor.GOOGLE_PLAY) {
            providerId = MarketLinks.Market.GOOGLE_PLAY - 1;
        } else if (Flavor.FIFTH_MARKET) {
            providerId = MarketLinks.Market.FIFTH - 1;
        } else {
            // fallback to first provider
            providerId = 0;
        }

        return String.format(MarketLinks.URL_FORMATS[providerId], packageName);
    }

    public static String getCurrencyName(final Context context) {
        // MCI builds name the standard currency, and every other build names coins.
        return context.getString(Flavor.MCI ? R.string.currency_standard : R.string.currency_coins);
    }

    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected; having no active network
        // counts as offline.
        return ni != null && ni.isConnected();
    }

    /**
     * Language codes checked by toLocalDigits: index 0 selects Persian digits, and index 1 selects
     * Arabic-Indic digits.
     */
    private static final String[] farsiLanguages = {"fa", "ar"};
    private static final char[] persianDigits = {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};
    private static final char[] arabicDigits = {'٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩'};

    public static String toLocalDigits(Context context, String sequence) {
        boolean isArabic;
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // Any language other than "fa" or "ar" gets the input back unchanged.
        if (!language.equals(farsiLanguages[0])) {
            if (!language.equals(farsiLanguages[1])) {
                return sequence;
            } else {
                isArabic = true;
            }
        } else {
            isArabic = false;
        }

        final StringBuilder outputBuilder = new StringBuilder();
        final int length = sequence.length();
        for (int i = 0; i < length; i++) {
            // Each character is swapped by its offset from '0'. For example, "12" under "fa"
            // becomes "۱۲". Other digits, such as ones already converted, stay as they are.
            outputBuilder.append(sequence.charAt(i) >= '0' && sequence.charAt(i) <= '9' ? (isArabic ? arabicDigits[sequence.charAt(i) - '0'] : persianDigits[sequence.charAt(i) - '0']) : sequence.charAt(i));
        }

        sequence = outputBuilder.toString();
        return sequence;
    }

    static String getFeedbackInfo(final Context context) {
        // The footer text is followed by one line each for the user id, the app version, the SDK
        // level, manufacturer-brand and model.
        return context.getString(R.string.feedback_email_footer)
                + "\nuid: " + UserSession.getUserId(context)
                + "\nAppVer: 7.2.4"
                + "\nOS: " + Build.VERSION.SDK_INT
                + "\nBrand: " + Build.MANUFACTURER + "-" + Build.BRAND
                + "\nModel: " + Build.MODEL;
    }

    public static void shareApk(final Context context) {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            // publicSourceDir is the installed APK's path, and it is shared as a file URI with a
            // zip type. Any failure, including a missing package, is only printed.
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/zip");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + ai.publicSourceDir));
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.intent_chooser_share)));
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static int getNextDayOfWeek() {
        int nextDay = AppUtils.getDayOfWeek() + 1;
        // 0 follows 6, so Saturday wraps around to Sunday.
        if (nextDay == 7)
            nextDay = 0;
        return nextDay;
    }

    public static Typeface getAppFont(final Context context) {
        // Loads the app font from the assets folder through the Calligraphy TypefaceUtils helper.
        return TypefaceUtils.load(context.getAssets(), "fonts/irsans.ttf");
    }

    public static void openStoreLink(final Context context) {
        openMarketPage(context, context.getPackageName());
    }

    /** Opens the store page of the given package, in the market of the build's flavor. */
    public static void openMarketPage(final Context context, final String packageName) {
        // The page comes from getWebsiteUrl. Any exception from starting it, such as no app being
        // able to open the link, is printed and ignored.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getWebsiteUrl(packageName)));
        try {
            context.startActivity(intent);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static Locale getSystemLocale() {
        Locale defaultLocale;
        // Resources.getSystem gives the device setting, so an app-level locale override does not
        // change the result. From Android N, the first locale in the list is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            defaultLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            defaultLocale = Resources.getSystem().getConfiguration().locale;
        }

        return defaultLocale;
    }

    /**
     * Synchronized on AppUtils.class, so concurrent callers reach InstallationId.get one at a
     * time.
     */
    public static synchronized String getUniqueId(final Context context) {
        return InstallationId.get(context);
    }
}
