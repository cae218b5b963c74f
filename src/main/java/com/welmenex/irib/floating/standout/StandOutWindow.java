/*
 * Manages floating windows by id inside one service. The static show and sendData start the
 * service with an action intent, and onStartCommand then builds the window or forwards the data,
 * keeping each shown window in a map by id. A window leaves the map only through close or
 * onDestroy, and the service stops itself once the map is empty.
 */
package com.welmenex.irib.floating.standout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welmenex.irib.floating.standout.ui.WindowView;

/**
 * A service that shows floating windows over other apps. show() adds the window of an id to the
 * WindowManager, with the layout inflateLayout puts in it; sendData() hands a bundle to
 * onReceiveData of that window; each window's close control closes it. Showing windows over other
 * apps needs SYSTEM_ALERT_WINDOW.
 */
public abstract class StandOutWindow extends Service {
    private static final String ACTION_SHOW = "SHOW";
    private static final String ACTION_SEND_DATA = "SEND_DATA";
    /**
     * Shown windows by id: an id present here is on screen, so show with the same id adds nothing.
     */
    private final SparseArray<WindowView> windows = new SparseArray<>();

    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra("id", id));
    }

    public static void sendData(Context context, Class<? extends StandOutWindow> cls, int id,
                                int requestCode, Bundle data) {
        context.startService(new Intent(context, cls).setAction(ACTION_SEND_DATA).putExtra("id", id)
                .putExtra("requestCode", requestCode).putExtra("data", data));
    }

    /** Puts the window's views into its frame. */
    public abstract void inflateLayout(FrameLayout frame);

    public abstract StandOutLayoutParams createLayoutParams(int id);

    /** The theme the windows' views are inflated with. */
    public abstract int getThemeId();

    public abstract void onReceiveData(int id, int requestCode, Bundle data);

    /** Called when the window of the id has changed size. */
    public void onResize(int id) {
    }

    /** The shown window of the id, or null. */
    public WindowView getWindow(int id) {
        return windows.get(id);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The theme is set before any window is built, so views inflated with this service as
        // context use it.
        setTheme(getThemeId());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int id = intent.getIntExtra("id", 0);
        // A second show for an id already on screen is ignored, and the window keeps its place and
        // views.
        if (ACTION_SHOW.equals(intent.getAction()) && getWindow(id) == null) {
            WindowView window = new WindowView(this, id);
            inflateLayout(window);
            window.addCloseButton();
            windows.put(id, window);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(window, createLayoutParams(id));
        } else if (ACTION_SEND_DATA.equals(intent.getAction())) {
            // Data is forwarded for any id, even one with no shown window, and a missing bundle
            // arrives as null.
            onReceiveData(id, intent.getIntExtra("requestCode", 0), intent.getBundleExtra("data"));
        }
        // Not sticky: if the system kills the service, it is not restarted and the windows are
        // gone.
        return START_NOT_STICKY;
    }

    /** Removes the window of the id from the screen and forgets it; with none left, the service stops. */
    public void close(int id) {
        WindowView window = getWindow(id);
        if (window != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(window);
            windows.remove(id);
        }
        // This check runs even when the id was not shown, so closing an unknown id with no windows
        // open also stops the service.
        if (windows.size() == 0) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Windows still shown at destruction are taken off the screen, so none outlive the
        // service.
        for (int i = 0; i < windows.size(); i++) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(windows.valueAt(i));
        }
        windows.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A floating window's place: x and y are offsets from the middle of the screen. */
    public static class StandOutLayoutParams extends WindowManager.LayoutParams {

        /** Integer.MIN_VALUE for xpos or ypos leaves the window in the middle on that axis. */
        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
            // From API 26 apps must use TYPE_APPLICATION_OVERLAY to draw over other apps; older
            // versions take TYPE_PHONE.
            super(w, h, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                    FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // With centre gravity, x and y move the window from the screen's middle; for example,
            // xpos 100 puts it 100 pixels right of centre.
            gravity = Gravity.CENTER;
            x = xpos == Integer.MIN_VALUE ? 0 : xpos;
            y = ypos == Integer.MIN_VALUE ? 0 : ypos;
        }
    }
}
