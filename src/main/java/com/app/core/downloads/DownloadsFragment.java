/*
 * Builds a plain list with one text line per download in the download manager's index, showing the
 * name, the state text and a whole percent. The index is read once, when the view is created.
 */
package com.app.core.downloads;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.welmenex.irib.App;
import com.welmenex.irib.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the downloads the app's DownloadManager holds: name (or address), state and percent.
 */
public class DownloadsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] states = getResources().getStringArray(R.array.download_states);
        List<String> items = new ArrayList<>();
        // Try-with-resources closes the cursor even when reading throws. The manager comes from
        // App's lazily built DownloadController.
        try (DownloadCursor cursor = App.getDownloadController().getDownloadManager().getDownloadIndex().getDownloads()) {
            while (cursor.moveToNext()) {
                Download download = cursor.getDownload();
                // request.data holds the name as UTF-8 bytes; an empty array falls back to the
                // request's URI.
                String name = download.request.data.length > 0
                        ? new String(download.request.data, StandardCharsets.UTF_8) : download.request.uri.toString();
                // download.state is used directly as an index into download_states, so that array
                // needs an entry for every state value. A negative percent shows as 0, and the
                // cast truncates, so 42.9 shows as 42.
                items.add(getString(R.string.download_item, name, states[download.state],
                        (int) Math.max(0, download.getPercentDownloaded())));
            }
        } catch (IOException e) {
            // the list stays as far as it was read
        }
        // Nothing here listens for progress, so the lines keep the values they had when the view
        // was made.
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, items));
        return list;
    }
}
