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
 * ImageGalleryActivity uses, under the names it uses; the activity sets the pager up itself.
 */
public class ScrollGalleryView extends LinearLayout {
    /** The fragment manager the activity hands in. */
    public FragmentManager a;
    /** The pager's adapter and the items it shows. */
    public k.j.a.d d;
    public final List<k.j.a.c> e = new ArrayList<>();
    /** Thumbnail size in px, and whether pages zoom. */
    public int f;
    public boolean g;
    /** h: the thumbnail strip is hidden; i_3: thumbnails are wanted; n: strip changes animate. */
    public boolean h = true;
    public boolean i_3;
    public boolean n;
    /** The thumbnail strip. */
    public final LinearLayout k_3;
    /** The pager (R$id.viewPager). */
    public HackyViewPager l;
    public final ViewPager.OnPageChangeListener p = new ViewPager.SimpleOnPageChangeListener();
    /** Listeners of the pages, handed to the adapter; none here. */
    public Object t;
    public Object u;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        l = new HackyViewPager(context);
        l.setId(R$id.viewPager);
        addView(l, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        k_3 = new LinearLayout(context);
        k_3.setVisibility(GONE);
        addView(k_3, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Adds the item as the last page. */
    public void b(k.j.a.c item) {
        e.add(item);
        if (d != null) {
            d.notifyDataSetChanged();
        }
    }
}
