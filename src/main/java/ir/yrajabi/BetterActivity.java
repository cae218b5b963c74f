/*
 * Helpers shared by the app's activities: coloured toasts built from a custom layout, alert
 * dialogs that skip parts given as 0, a view-state table and a left-to-right layout switch.
 * showToast and showTextToast go through layoutToast and then colour the toast view; showDialog
 * wraps its Runnables as click listeners through runOnClick. Most helpers are static, so they work
 * with any context or activity.
 */
package ir.yrajabi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welmenex.irib.R;

/**
 * Base activity of the main version: toasts, dialogs and the tag its requests are sent under.
 */
public class BetterActivity extends AppCompatActivity {
    private static final String REQUEST_TAG = "BetterActivity";
    /**
     * The index order fixes the meaning of setViewState's state: 0, 1, 2.
     */
    private static final int[] VIEW_STATES = {View.VISIBLE, View.INVISIBLE, View.GONE};

    /** Tag of the requests this activity sends, so that they can be cancelled when it leaves. */
    protected String requestTag = getClass().getName();

    public enum ToastType {ERROR, INFO}

    public enum MessageType {WARNING}

    public static String getRequestTag() {
        return REQUEST_TAG;
    }

    public static void showToast(Context context, int messageRes, int duration, ToastType type) {
        // Resolves the string first so that showTextToast can also take a plain message.
        showTextToast(context, context.getString(messageRes), duration, type);
    }

    public static void showTextToast(Context context, String message, int duration, ToastType type) {
        // The colour is applied to the whole toast view after inflation: ERROR gets toast_error
        // and INFO gets toast_info.
        Toast toast = layoutToast(context, R.layout.toast, R.id.toast_text, message, duration);
        toast.getView().setBackgroundColor(ContextCompat.getColor(context,
                type == ToastType.ERROR ? R.color.toast_error : R.color.toast_info));
        toast.show();
    }

    /** A toast showing the given layout, with the text in its view textViewId. */
    protected static Toast layoutToast(Context context, int layoutRes, int textViewId,
                                       CharSequence text, int duration) {
        // A null parent means the root's layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        ((TextView) view.findViewById(textViewId)).setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }

    /** A resource id of 0 leaves that part of the dialog out; onCancel runs when it is cancelled. */
    public static void showDialog(Activity activity, int titleRes, int messageRes, int iconRes,
                                  int positiveRes, int negativeRes, final Runnable onCancel,
                                  final Runnable onPositive, final Runnable onNegative,
                                  boolean cancelable) {
        // Each part is added only when its id is non-zero, so a dialog may have no title or no
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(cancelable);
        if (titleRes != 0) builder.setTitle(titleRes);
        if (messageRes != 0) builder.setMessage(messageRes);
        if (iconRes != 0) builder.setIcon(iconRes);
        // runOnClick allows a null action; pressing the button then only closes the dialog.
        if (positiveRes != 0) builder.setPositiveButton(positiveRes, runOnClick(onPositive));
        if (negativeRes != 0) builder.setNegativeButton(negativeRes, runOnClick(onNegative));
        // onCancel fires for the back key or an outside touch when the dialog is cancelable, not
        // for the buttons.
        if (onCancel != null) builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancel.run();
            }
        });
        builder.show();
    }

    private static DialogInterface.OnClickListener runOnClick(final Runnable action) {
        // A new listener for each button, each closing over its own action.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (action != null) action.run();
            }
        };
    }

    public static void showConfirmDialog(Activity activity, int titleRes, int messageRes,
                                         int negativeRes, int positiveRes, int iconRes,
                                         DialogInterface.OnClickListener onPositive,
                                         DialogInterface.OnClickListener onNegative,
                                         boolean cancelable) {
        // Unlike showDialog, the message and both buttons are always set; negativeRes comes before
        // positiveRes in the arguments.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(cancelable)
                .setMessage(messageRes)
                .setPositiveButton(positiveRes, onPositive)
                .setNegativeButton(negativeRes, onNegative);
        if (titleRes != 0) builder.setTitle(titleRes);
        if (iconRes != 0) builder.setIcon(iconRes);
        builder.show();
    }

    public void showMessage(int messageRes, MessageType type) {
        // Shows the fixed alert icon and an OK button that only closes the dialog.
        new AlertDialog.Builder(this).setMessage(messageRes)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** state 0 shows the view, 1 makes it invisible, 2 removes it from the layout. */
    public void setViewState(View view, int state) {
        // A state outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        view.setVisibility(VIEW_STATES[state]);
    }

    /** Lays the view out left to right, whatever the language's direction. */
    public void correctViewDirection(View view) {
        // Fixes the direction even in a right-to-left locale, for content that must read left to
        // right.
        ViewCompat.setLayoutDirection(view, ViewCompat.LAYOUT_DIRECTION_LTR);
    }
}
