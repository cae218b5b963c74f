package com.welmenex.irib;

import android.content.Context;
import android.view.View;

/** View and text helpers of the drawer. */
public class UiUtils {

    public static void setText(View root, int id, CharSequence text) {
        AppUtils.setTextById(root, id, text);
    }

    /** The text with its digits in the language of the app's resources. */
    public static String formatText(Context context, String text) {
        return AppUtils.toLocalDigits(context, text);
    }
}
