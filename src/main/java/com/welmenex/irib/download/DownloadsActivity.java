/*
 * Shows the downloads screen: the activity registers itself with the app's download controller,
 * then places a DownloadsFragment in the layout's container and passes the launching intent's
 * extras as the fragment's arguments.
 */
package com.welmenex.irib.download;

import android.os.Bundle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.app.core.downloads.DownloadsFragment;
import com.welmenex.irib.App;
import com.welmenex.irib.R;

import ir.yrajabi.BetterActivity;

public class DownloadsActivity extends BetterActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        App.getDownloadController().setActivity(this);

        Fragment downloadFragment = new DownloadsFragment();
        Bundle bundle = getIntent().getExtras();
        downloadFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so each onCreate, including after
        // recreation, ends with one fresh DownloadsFragment.
        transaction.replace(R.id.download_fragment_container, downloadFragment, null);
        transaction.commit();

    }
}
