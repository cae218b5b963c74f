/*
 * Robolectric tests of GiftCodeFragment shown on a BetterActivity. An empty code sets an error on
 * the field, a valid code closes the dialog, and the same code again shows a toast and keeps the
 * dialog open. The help link starts WebActivity with the page address as its url extra.
 */
package com.welmenex.irib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welmenex.irib.web.WebActivity;

import ir.yrajabi.BetterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftCodeFragmentTest extends ServerTest {
    private final BetterActivity activity = Robolectric.setupActivity(BetterActivity.class);

    private GiftCodeFragment show() {
        GiftCodeFragment dialog = GiftCodeFragment.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "giftcode");
        // Idling the main looper runs the pending fragment transaction, so getView is non-null
        // when show returns.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private EditText redeem(GiftCodeFragment dialog, String code) {
        EditText field = dialog.getView().findViewById(R.id.giftcode);
        field.setText(code);
        dialog.getView().findViewById(R.id.giftcode_submit).performClick();
        return field;
    }

    @Test
    public void refusesAnEmptyCodeAndAcceptsAValidCodeOnce() throws Exception {
        GiftCodeFragment first = show();
        assertNotNull(redeem(first, "").getError());
        // The second dialog's refusal depends on this redemption succeeding, so both steps stay in
        // one test.
        redeem(first, "GIFT-2024");
        waitFor(() -> !first.isAdded());

        GiftCodeFragment second = show();
        redeem(second, "GIFT-2024");
        waitFor(() -> "This gift code was already used".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(second.isAdded());
    }

    @Test
    public void helpLinkOpensTheWebPage() {
        show().getView().findViewById(R.id.giftcode_about_link).performClick();
        // getNextStartedActivity returns the intent the click started, without launching that
        // activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://streamapp.example/web/giftcode.html", intent.getStringExtra("url"));
    }
}
