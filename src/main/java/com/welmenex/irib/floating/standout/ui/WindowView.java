/*
 * The frame that StandOutWindow builds for each window id and fills through inflateLayout. Every
 * size change calls the service's onResize with the id, which MultiWindow turns into
 * updateVideoSize.
 */
package com.welmenex.irib.floating.standout.ui;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.welmenex.irib.R;
import com.welmenex.irib.floating.standout.StandOutWindow;

/**
 * The frame of one floating window; it tells its service when its size changes and holds the
 * window's close control.
 */
@SuppressLint("ViewConstructor")
public class WindowView extends FrameLayout {
    private final StandOutWindow window;
    private final int id;

    public WindowView(StandOutWindow window, int id) {
        // The service is the context, so views made in this frame use the theme the service set in
        // onCreate.
        super(window);
        this.window = window;
        this.id = id;
    }

    /** Adds a close button at the top end, above the window's views; a tap closes the window. */
    public void addCloseButton() {
        Button close = new Button(getContext());
        close.setText(R.string.close);
        // The lambda keeps this window's id, so each button closes only its own window.
        close.setOnClickListener(v -> window.close(id));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        window.onResize(id);
    }
}
