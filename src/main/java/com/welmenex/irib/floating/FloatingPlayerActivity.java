/*
 * A pass-through screen: it starts the floating-window service for the window id, sends it the
 * whole extras bundle, then finishes at once and leaves the window to the service.
 */
package com.welmenex.irib.floating;

import android.app.Activity;
import android.os.Bundle;

import com.welmenex.irib.floating.standout.StandOutWindow;

/**
 * Shows the floating player window "floatingWindowId" and hands it the extras "caption" and
 * "streamLink" as data with request code 1, then closes.
 */
public class FloatingPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        int id = extras.getInt("floatingWindowId");
        StandOutWindow.show(this, PlayerWindow.class, id);
        StandOutWindow.sendData(this, PlayerWindow.class, id, 1, extras);
        finish();
    }
}
