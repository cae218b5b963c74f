package com.welmenex.irib.market.gallery;

import android.os.Bundle;
import android.os.Handler;

import com.app.core.Utils;
import com.app.core.gallery.loaders.UrlImageLoader;
import com.welmenex.irib.R;
import com.veinhorn.scrollgalleryview.HackyViewPager;
import com.veinhorn.scrollgalleryview.R$id;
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
        galleryView.f = Utils.dpToPx(this, 120);
        galleryView.g = true;
        // Visibility value 0 is View.VISIBLE.
        if (galleryView.h) {
            if (galleryView.n) {
                TransitionManager.beginDelayedTransition(galleryView.k_3, null);
            }
            galleryView.k_3.setVisibility(0);
        }
        galleryView.h = false;
        // This condition is always true, so i_3 and n are always set.
        if (0 == 0) {
            galleryView.i_3 = true;
            galleryView.n = true;
        }
        galleryView.a = getSupportFragmentManager();
        galleryView.l = (HackyViewPager) galleryView.findViewById(R$id.viewPager);
        // The adapter is built from fields set above, so g must be assigned before this line.
        k.j.a.d pagerAdapter = galleryView.d = new k.j.a.d(galleryView.a, galleryView.e, galleryView.g, galleryView.t, galleryView.u);
        galleryView.l.setAdapter(pagerAdapter);
        galleryView.l.addOnPageChangeListener(galleryView.p);

        correctViewDirection(galleryView);

        Bundle b = getIntent().getExtras();

        // With no extras, the gallery stays empty and no scroll is posted.
        if (b != null) {
            ArrayList<String> imageUrls = b.getStringArrayList("galleryImages");

            if (imageUrls != null) {
                // Images are added in list order, so galleryPosition indexes this list.
                for (String i : imageUrls) {

                    UrlImageLoader source = new UrlImageLoader(i);

                    k.j.a.c item = new k.j.a.c();
                    item.a = source;

                    galleryView.b(item);
                }
            }

            final int pos = b.getInt("galleryPosition", 0);
            Handler h = new Handler();
            // Posting runs the scroll after onCreate returns, when all items have been added.
            // Passing false jumps there without animation.
            h.post(() -> scrollToPosition(pos));
        }
    }

    public void scrollToPosition(int pos) {
        galleryView.l.setCurrentItem(pos, false);
    }
}
