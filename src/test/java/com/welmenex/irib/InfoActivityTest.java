/*
 * Checks how InfoActivity shows the text passed in its "info" extra. The "linkAll" flag decides
 * whether web and mail addresses inside that text become link spans. Each test builds the activity
 * through show and reads back the info_text view.
 */
package com.welmenex.irib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /**
     * Builds the intent the way a caller would and runs the activity through its full setup
     * lifecycle, so the text is already in the view when it is returned.
     */
    private TextView show(String info, boolean linkAll) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
                .putExtra("info", info).putExtra("linkAll", linkAll);
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        return activity.findViewById(R.id.info_text);
    }

    @Test
    public void showsPlainTextWithoutLinks() {
        TextView text = show("See www.example.com", false);
        assertEquals("See www.example.com", text.getText().toString());
        // With linkAll false, even a text holding a web address gets no URL spans.
        assertEquals(0, text.getUrls().length);
    }

    @Test
    public void linksWebAndMailAddressesWhenLinkAll() {
        TextView text = show("Visit http://tv.example.org or write to info@example.org", true);
        assertEquals("Visit http://tv.example.org or write to info@example.org", text.getText().toString());
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertEquals("http://tv.example.org", links[0].getURL());
        // The mail address gets the mailto: scheme in its span URL, while the shown text keeps the
        // address bare.
        assertEquals("mailto:info@example.org", links[1].getURL());
    }
}
