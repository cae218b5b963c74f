/*
 * Robolectric tests open the product page for free product 1 and paid product 2 and check what it
 * shows and which screen its watch button starts. open builds the page and polls until the
 * product's name has been filled from the server, so every assertion sees loaded data. watch
 * clicks the button, takes the next activity started for a result and checks its request code: 100
 * leads to the profile screen, 101 to the purchase screen. Being logged in comes from
 * MarketScreensTest.logIn, which changes which of these paths the paid product takes.
 */
package com.welmenex.irib.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welmenex.irib.R;
import com.welmenex.irib.ServerTest;
import com.welmenex.irib.player.FullscreenPlayerActivity;
import com.welmenex.irib.profile.RegisterLoginActivity;

import net.melsafen.jhub.jstore.activity.InAppFacadeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest extends ServerTest {

    /** The product page, once the product has loaded. */
    private static ProductActivity open(int productId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("productID", productId);
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        // A non-null product name is the signal that the load has finished; the fields are empty
        // until then.
        waitFor(() -> activity.product.getName() != null);
        return activity;
    }

    private static String text(ProductActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the watch button and returns the screen it starts for a result under the code. */
    private static Intent watch(ProductActivity activity, int requestCode) {
        activity.findViewById(R.id.product_watch_btn).performClick();
        // getNextStartedActivityForResult removes the recorded start, so each call of watch sees
        // only the start caused by its own click.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    @Test
    public void freeProductShowsItsFieldsAndPlaysAPickedFile() throws Exception {
        ProductActivity activity = open(1);
        assertEquals("First Film", text(activity, R.id.product_name));
        assertEquals("Provider: Studio One", text(activity, R.id.product_provider));
        assertEquals("Free", text(activity, R.id.product_price));
        assertEquals("5000 Toman", text(activity, R.id.product_price_old));
        TextView oldPrice = activity.findViewById(R.id.product_price_old);
        // The old price must carry the strike-through flag in its paint, not only its text.
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("1398, 12 minutes", text(activity, R.id.product_year_length));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.product_watch_teaser_btn).getVisibility());

        // For a free product the button opens a dialog listing the product's files instead of
        // starting the player directly.
        activity.findViewById(R.id.product_watch_btn).performClick();
        ListView files = ShadowDialog.getLatestDialog().findViewById(R.id.base_list);
        assertEquals(2, files.getAdapter().getCount());
        // Position 1 picks the second of the two listed files; the player must receive that file's
        // link.
        files.performItemClick(null, 1, 1);
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenPlayerActivity.class.getName(), played.getComponent().getClassName());
        assertEquals("https://tvapi.example/files/clip.wav?hd", played.getStringExtra("streamLink"));
        // The product name goes to the player as its caption.
        assertEquals("First Film", played.getStringExtra("caption"));
    }

    @Test
    public void paidProductLoggedOutOpensTheProfileScreen() throws Exception {
        ProductActivity activity = open(2);
        // Logged out, the paid product's button says so, and its click leads to the profile screen
        // under request code 100.
        assertEquals("Log in to watch", text(activity, R.id.product_watch_btn));
        assertEquals(RegisterLoginActivity.class.getName(), watch(activity, 100).getComponent().getClassName());
    }

    @Test
    public void paidProductNotOwnedOpensThePurchaseScreen() throws Exception {
        MarketScreensTest.logIn();
        ProductActivity activity = open(2);
        assertEquals("Buy", text(activity, R.id.product_watch_btn));
        Intent purchase = watch(activity, 101);
        assertEquals(InAppFacadeActivity.class.getName(), purchase.getComponent().getClassName());
        // The purchase screen gets the product id as its sku, as a string.
        assertEquals("2", purchase.getStringExtra("sku"));
    }
}
