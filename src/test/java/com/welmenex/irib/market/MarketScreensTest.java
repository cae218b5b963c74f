/*
 * Robolectric tests drive three market screens against the server data shared through ServerTest:
 * the product review form, the paged image gallery and the single full-size image. Each test
 * builds its activity from an Intent carrying the extras that screen reads. It then clicks views
 * or polls with waitFor until background loads and server calls have finished. logIn changes the
 * server's first user and saves a matching local session, so it must run before any screen that
 * needs a signed-in user is built; ProductActivityTest relies on it too.
 */
package com.welmenex.irib.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.os.Looper.getMainLooper;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welmenex.irib.R;
import com.welmenex.irib.ServerTest;
import com.welmenex.irib.market.gallery.FullImageActivity;
import com.welmenex.irib.market.gallery.ImageGalleryActivity;
import com.welmenex.irib.market.product.ProductReviewActivity;
import com.welmenex.irib.profile.UserSession;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MarketScreensTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs the data's first user in with a token the server knows. */
    static void logIn() throws Exception {
        // The same token is written on the server side here and into the saved session on the next
        // line, so requests sent with the session's token match this user.
        server.data("users").getJSONArray("users").getJSONObject(0).put("token", "t1");
        UserSession.saveSession(RuntimeEnvironment.getApplication(), new JSONObject().put("user", new JSONObject().put("uid", "1").put("token", "t1")));
    }

    @Test
    public void reviewWarnsAtRatingZeroAndSendsARatedOne() throws Exception {
        logIn();
        // An initialRate of 0 leaves the bar unrated, so the first submit below hits the
        // zero-rating check instead of sending anything.
        Intent intent = new Intent(app, ProductReviewActivity.class).putExtra("productID", 1).putExtra("initialRate", 0);
        ProductReviewActivity review = Robolectric.buildActivity(ProductReviewActivity.class, intent).setup().get();
        review.findViewById(R.id.review_submit).performClick();
        // android.R.id.message is the platform dialog's message view, so this reads the text of
        // the warning the submit just opened.
        TextView warning = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Please rate the product first.", warning.getText().toString());
        // The screen stays open after the warning, which shows the rejected submit did not
        // complete.
        assertFalse(review.isFinishing());

        ((RatingBar) review.findViewById(R.id.review_rate_bar)).setRating(4);
        ((EditText) review.findViewById(R.id.review_text)).setText("Nice film");
        review.findViewById(R.id.review_submit).performClick();
        // The screen finishes only once the send has gone through, so the server data is read
        // after this wait and not before.
        waitFor(review::isFinishing);
        JSONArray comments = server.data("products").getJSONObject("products").getJSONObject("1").getJSONArray("comments");
        // Exactly one comment also shows that the rejected first submit left nothing on the
        // server.
        assertEquals(1, comments.length());
        assertEquals("Nice film", comments.getJSONObject(0).getString("text"));
        // A delta of 0 requires the stored rate to equal 4.0 exactly, as set on the bar.
        assertEquals(4.0, comments.getJSONObject(0).getDouble("rate"), 0);
    }

    @Test
    public void galleryPagesThroughItsImagesFromTheGivenPosition() throws Exception {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("https://tvapi.example/files/product1.png",
                "https://tvapi.example/files/product2.png", "https://tvapi.example/files/intro1.png"));
        Intent intent = new Intent(app, ImageGalleryActivity.class).putStringArrayListExtra("galleryImages", urls)
                .putExtra("galleryPosition", 2);
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        // Idling the main looper runs the pager's posted layout, so its pages exist before they
        // are counted.
        shadowOf(getMainLooper()).idle();
        ViewPager pager = gallery.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens at galleryPosition 2, the third of the three URLs.
        assertEquals(2, pager.getCurrentItem());
        // pages 1 and 2 are made, the first is not
        assertEquals(2, pager.getChildCount());
        // Images load in the background, so the test polls until both built pages hold a drawable.
        waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
    }

    @Test
    public void fullImageShowsItsCaptionAndClosesOnTap() throws Exception {
        Intent intent = new Intent(app, FullImageActivity.class).putExtra("url", "https://tvapi.example/files/product1.png")
                .putExtra("caption", "First Film");
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
        assertEquals("First Film", ((TextView) full.findViewById(R.id.image_caption)).getText().toString());
        // The loading view turns GONE once the image has arrived, so the tap below happens on a
        // loaded image.
        waitFor(() -> full.findViewById(R.id.lll_youtube_loading).getVisibility() == View.GONE);
        // The tap finishes the screen at once, so isFinishing is checked without waiting.
        full.imageView.performClick();
        assertTrue(full.isFinishing());
    }
}
