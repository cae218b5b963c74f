package k.j.a;

import android.widget.ImageView;

/** Stand-in part of ScrollGalleryView (not served), under its obfuscated name: one gallery item. */
public class c {
    /** Loads an item's image into its page. */
    public interface Loader {
        void load(ImageView view);
    }

    /** The item's image. */
    public Loader a;
}
