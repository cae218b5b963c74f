package com.welmenex.irib.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.welmenex.irib.R;

import ir.app.BaseActivity;

public class WebActivity extends BaseActivity {
    /** Shows the page at url; WebFragment reads it from the extra "url". */
    public static void open(Context context, String url) {
        context.startActivity(new Intent(context, WebActivity.class).putExtra("url", url));
    }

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
        // R.id.container must exist in fragment_container, so the layout is set before the
        // transaction below targets that id.
        setContentView(R.layout.fragment_container);
        Fragment fragment = new WebFragment();
        // The intent extras go unchanged to the fragment as arguments; this activity reads none of
        // them itself, so the keys WebFragment expects must be put on the intent that starts
        // WebActivity.
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.add(R.id.container, fragment);
        tx.commit();
    }
}
