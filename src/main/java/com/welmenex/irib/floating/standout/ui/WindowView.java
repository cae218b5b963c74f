package com.welmenex.irib.floating.standout.ui;

import android.annotation.SuppressLint;
import android.widget.FrameLayout;

import com.welmenex.irib.floating.standout.StandOutWindow;

/** The frame of one floating window; it tells its service when its size changes. */
@SuppressLint("ViewConstructor")
public class WindowView extends FrameLayout {
    private final StandOutWindow window;
    private final int id;

    public WindowView(StandOutWindow window, int id) {
        super(window);
        this.window = window;
        this.id = id;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        window.onResize(id);
    }
}
