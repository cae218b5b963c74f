package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ScrollGalleryView (an image gallery view library, not served): a pager of image
 * pages above a strip for thumbnails (which stays empty here). It has the fields and members
 * ImageGalleryActivity uses; the activity sets the pager up itself.
 */
public class ScrollGalleryView extends LinearLayout {
    /** The fragment manager the activity hands in. */
    public FragmentManager fragmentManager;
    /** The pager's adapter and the items it shows. */
    public GalleryPagerAdapter pagerAdapter;
    public final List<GalleryItem> items = new ArrayList<>();
    /** Thumbnail size in px, and whether pages zoom. */
    public int thumbnailSize;
    public boolean zoomEnabled;
    /** Whether the thumbnail strip is hidden, thumbnails are wanted, and strip changes animate. */
    public boolean thumbnailsHidden = true;
    public boolean thumbnailsWanted;
    public boolean animateThumbnails;
    /** The thumbnail strip. */
    public final LinearLayout thumbnailStrip;
    /** The pager (R.id.viewPager). */
    public HackyViewPager viewPager;
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener();
    /** Listeners of taps and long taps on the images, handed to the adapter; none here. */
    public Object imageClickListener;
    public Object imageLongClickListener;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new HackyViewPager(context);
        viewPager.setId(com.welmenex.irib.R.id.viewPager);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        thumbnailStrip = new LinearLayout(context);
        thumbnailStrip.setVisibility(GONE);
        addView(thumbnailStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Adds the item as the last page. */
    public void addItem(GalleryItem item) {
        items.add(item);
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
