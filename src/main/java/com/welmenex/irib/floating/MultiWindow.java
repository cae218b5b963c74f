/*
 * Every size change that WindowView reports reaches onResize, which this class passes straight to
 * the subclass's updateVideoSize for the same window id.
 */
package com.welmenex.irib.floating;

import com.welmenex.irib.floating.standout.StandOutWindow;

/** A floating window that plays a video and fits it to the window's size. */
public abstract class MultiWindow extends StandOutWindow {

    @Override
    public void onResize(int id) {
        updateVideoSize(id);
    }

    /** Fits the video of the window of the id to the window. */
    public abstract void updateVideoSize(int id);
}
