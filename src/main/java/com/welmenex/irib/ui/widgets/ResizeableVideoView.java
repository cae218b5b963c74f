/*
 * Lets a caller set the video view's layout size directly.
 */
package com.welmenex.irib.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

/** A VideoView that can be given a new size, such as that of the window it plays in. */
public class ResizeableVideoView extends VideoView {

    public ResizeableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resize(int width, int height) {
        // Needs existing layout params, so the view must already be inflated or added;
        // setLayoutParams then requests a new layout. Values are pixels or MATCH_PARENT /
        // WRAP_CONTENT.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
