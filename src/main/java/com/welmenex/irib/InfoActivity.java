package com.welmenex.irib;

import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import ir.app.BaseActivity;

public class InfoActivity extends BaseActivity {

    /**
     * Called when the activity is starting.  This is where most initialization
     * should go: calling {@link #setContentView(int)} to inflate the
     * activity's UI, using {@link #findViewById} to programmatically interact
     * with widgets in the UI, calling
     * {@link #managedQuery(android.net.Uri, String[], String, String[], String)} to retrieve
     * cursors for data being displayed, etc.
     * <p/>
     * <p>You can call {@link #finish} from within this function, in
     * which case onDestroy() will be immediately called after {@link #onCreate} without any of the rest
     * of the activity lifecycle ({link #onStart}, {@link #onResume}, {@link #onPause}, etc) executing.
     * <p/>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     * @see #onStart
     * @see #onSaveInstanceState
     * @see #onRestoreInstanceState
     * @see #onPostCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // The launching intent must carry extras; "info" holds the text shown in info_text.
        String info = getIntent().getExtras().getString("info");
        // When "linkAll" is absent it defaults to false and the text is shown without links.
        boolean linkAll = getIntent().getExtras().getBoolean("linkAll", false);

        TextView textview = (TextView) findViewById(R.id.info_text);
        if (linkAll){
            // The mask is set before setText because TextView finds links when text is assigned;
            // setting it afterwards would leave this text unlinked.
            textview.setAutoLinkMask(Linkify.ALL);
        }
        textview.setText(info);
    }

}
