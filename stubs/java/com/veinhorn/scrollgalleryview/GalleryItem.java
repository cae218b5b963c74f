package com.veinhorn.scrollgalleryview;

import android.widget.ImageView;

/** Stand-in part of ScrollGalleryView (not served): one gallery item. */
public class GalleryItem {
    /** Loads an item's image into its page. */
    public interface Loader {
        void load(ImageView view);
    }

    /** The item's image. */
    public Loader loader;
}
