package com.veinhorn.scrollgalleryview;

/** Stand-in part of ScrollGalleryView (not served): its resource id, kept in the app's R. */
public final class R$id {
    public static final int viewPager = com.welmenex.irib.R.id.viewPager;
}
