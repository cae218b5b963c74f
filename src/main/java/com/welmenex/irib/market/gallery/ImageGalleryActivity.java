/*
 * Opens a swipeable image gallery with a thumbnail strip, built from a list of image URLs in the
 * launching intent's extras. onCreate configures the ScrollGalleryView by writing its fields
 * directly, then creates and attaches the pager adapter. It then adds one item per URL and finally
 * scrolls to the requested position. The scroll is posted, so it runs after onCreate returns.
 */
package com.welmenex.irib.market.gallery;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.app.core.Utils;
import com.app.core.gallery.loaders.UrlImageLoader;
import com.welmenex.irib.R;
import com.veinhorn.scrollgalleryview.GalleryItem;
import com.veinhorn.scrollgalleryview.GalleryPagerAdapter;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import android.support.transition.TransitionManager;

import ir.yrajabi.BetterActivity;

import java.util.ArrayList;

public class ImageGalleryActivity extends BetterActivity {

    public ScrollGalleryView galleryView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroll_gallery_view);

        galleryView = (ScrollGalleryView) findViewById(R.id.scroll_gallery_view);

        // Thumbnail size, zoom, thumbnail visibility and the pager are set up on the view's fields
        galleryView.thumbnailSize = Utils.dpToPx(this, 120);
        galleryView.zoomEnabled = true;
        // If the strip was hidden it is made visible, animated only when the view already had
        // animateThumbnails set; the flags are then overwritten so thumbnails show and later
        // changes animate.
        if (galleryView.thumbnailsHidden) {
            if (galleryView.animateThumbnails) {
                TransitionManager.beginDelayedTransition(galleryView.thumbnailStrip, null);
            }
            galleryView.thumbnailStrip.setVisibility(View.VISIBLE);
        }
        galleryView.thumbnailsHidden = false;
        galleryView.thumbnailsWanted = true;
        galleryView.animateThumbnails = true;
        galleryView.fragmentManager = getSupportFragmentManager();
        galleryView.viewPager = galleryView.findViewById(R.id.viewPager);
        // The adapter is built from fields set above, so zoomEnabled must be assigned before this line.
        GalleryPagerAdapter pagerAdapter = galleryView.pagerAdapter = new GalleryPagerAdapter(galleryView.fragmentManager,
                galleryView.items, galleryView.zoomEnabled, galleryView.imageClickListener, galleryView.imageLongClickListener);
        galleryView.viewPager.setAdapter(pagerAdapter);
        galleryView.viewPager.addOnPageChangeListener(galleryView.pageChangeListener);

        correctViewDirection(galleryView);

        Bundle b = getIntent().getExtras();

        // Without extras, no items are added and no scroll is made.
        if (b != null) {
            ArrayList<String> imageUrls = b.getStringArrayList("galleryImages");

            if (imageUrls != null) {
                for (String i : imageUrls) {

                    // Each URL becomes a GalleryItem whose loader fetches that URL; a missing list
                    // leaves the gallery empty, but the scroll below still runs.
                    UrlImageLoader source = new UrlImageLoader(i);

                    GalleryItem item = new GalleryItem();
                    item.loader = source;

                    galleryView.addItem(item);
                }
            }

            // Defaults to 0, the first image. Posting to a Handler on this thread delays the jump
            // until the current message, including the rest of onCreate, has finished.
            final int pos = b.getInt("galleryPosition", 0);
            Handler h = new Handler();
            h.post(() -> scrollToPosition(pos));
        }
    }

    public void scrollToPosition(int pos) {
        // Passing false jumps straight to the page without a smooth-scroll animation.
        galleryView.viewPager.setCurrentItem(pos, false);
    }
}
