package com.welmenex.irib.download;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.core.downloads.DownloadsFragment;
import com.welmenex.irib.App;
import com.welmenex.irib.R;

import i.m.a.e0;

import ir.yrajabi.BetterActivity;

public class DownloadsActivity extends BetterActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        // The activity is registered with the download controller before the fragment is created.
        App.getDownloadController().setActivity(this);

        Fragment downloadFragment = new DownloadsFragment();
        // The intent extras become the fragment's arguments unchanged, and are null when the
        // intent has none.
        Bundle bundle = getIntent().getExtras();
        downloadFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        e0 transaction = new i.m.a.a(fragmentManager);
        transaction.g(R.id.download_fragment_container, downloadFragment, null);
        transaction.c();

    }
}
