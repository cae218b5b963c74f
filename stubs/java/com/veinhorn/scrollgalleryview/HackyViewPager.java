package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.support.v4.view.ViewPager;

/** Stand-in part of ScrollGalleryView (not served): the gallery's pager. */
public class HackyViewPager extends ViewPager {

    /**
     * A plain ViewPager; the library's version also catches the IllegalArgumentException that
     * touch interception can throw while zooming.
     */
    public HackyViewPager(Context context) {
        super(context);
    }
}
