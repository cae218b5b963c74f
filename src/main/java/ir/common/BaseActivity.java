/*
 * Text, toast and dialog helpers over BetterActivity: prepareText normalises two letters, and
 * showMessageDialog builds an AlertDialog with only the buttons given.
 */
package ir.common;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import ir.yrajabi.BetterActivity;

/** Base activity of the oldest screens, which read their channels from the local database. */
public class BaseActivity extends BetterActivity {

    /** Writes Arabic yeh and kaf, as stored texts may have them, in their Persian forms. */
    public String prepareText(String text) {
        // Each replace covers every occurrence; null passes through unchanged.
        return text == null ? null : text.replace('\u064A', '\u06CC').replace('\u0643', '\u06A9');
    }

    public CharSequence messageText(int messageRes) {
        return getText(messageRes);
    }

    public void showCustomToast(int layoutRes, int textViewId, int messageRes, int duration) {
        layoutToast(this, layoutRes, textViewId, getText(messageRes), duration).show();
    }

    /** A resource id of 0 leaves that part of the dialog out. */
    public void showMessageDialog(int titleRes, int messageRes, int positiveRes, int negativeRes,
                                  int neutralRes, DialogInterface.OnClickListener onPositive,
                                  DialogInterface.OnClickListener onNegative,
                                  DialogInterface.OnClickListener onNeutral, boolean cancelable) {
        // The message is always set; when cancelable is false, neither the back key nor a touch
        // outside closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(cancelable)
                .setMessage(messageRes);
        if (titleRes != 0) builder.setTitle(titleRes);
        // A button with a null listener still closes the dialog when pressed.
        if (positiveRes != 0) builder.setPositiveButton(positiveRes, onPositive);
        if (negativeRes != 0) builder.setNegativeButton(negativeRes, onNegative);
        if (neutralRes != 0) builder.setNeutralButton(neutralRes, onNeutral);
        // show both creates and displays the dialog in one step.
        builder.show();
    }
}
