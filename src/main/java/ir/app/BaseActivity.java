/*
 * Adds a custom-layout toast that takes a string resource, and a reload that rebuilds the
 * activity.
 */
package ir.app;

import ir.yrajabi.BetterActivity;

/** Base activity of the info, web page and product screens. */
public class BaseActivity extends BetterActivity {

    public void showToast(int layoutRes, int textViewId, int messageRes, int duration) {
        layoutToast(this, layoutRes, textViewId, getText(messageRes), duration).show();
    }

    /** Starts the screen again, so that it loads its content anew. */
    public void reload() {
        // recreate runs onDestroy and onCreate again with a new instance.
        recreate();
    }
}
