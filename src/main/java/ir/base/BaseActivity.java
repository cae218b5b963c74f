/*
 * Wraps BetterActivity's coloured toast with this package's ToastType.
 */
package ir.base;

import ir.yrajabi.BetterActivity;

/** Base activity of the About, channels, profile, widget and World Cup screens. */
public class BaseActivity extends BetterActivity {

    public void showToast(int messageRes, int duration, ir.base.ToastType type) {
        // TOAST_WARNING gets the error colour; TOAST_INFO, and a null type, get the info colour.
        showToast(this, messageRes, duration,
                type == ir.base.ToastType.TOAST_WARNING ? BetterActivity.ToastType.ERROR : BetterActivity.ToastType.INFO);
    }

    /** The string in the language of this activity's resources. */
    public String getLocalizedString(int resId) {
        // Follows the current configuration's locale.
        return getResources().getString(resId);
    }
}
