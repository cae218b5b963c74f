/*
 * Runs ExoPlayer downloads through the app's DownloadService against files on the test server,
 * then checks the notifications, the download index and the DownloadsActivity list.
 * validatedNetwork lets downloads start and fail fast, download sends one add intent per file,
 * notified scans posted notification titles, and forgetDownloadManager releases the shared manager
 * so the next test starts with its own. Tests wait on notifications because the downloads finish
 * in the background.
 */
package com.welmenex.irib.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.exoplayer2.core.R;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.welmenex.irib.App;
import com.welmenex.irib.ServerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void validatedNetwork() {
        // Robolectric's default network has no capabilities; downloads wait for a validated one
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        // a missing file stays missing: fail at once rather than after ExoPlayer's retries
        App.getDownloadController().getDownloadManager().setMinRetryCount(0);
    }

    @After
    public void forgetDownloadManager() {
        // ExoPlayer keeps a service's DownloadManager for the process; each test has an App of its own
        com.google.android.exoplayer2.offline.DownloadService.clearDownloadManagerHelpers();
        // Releases the manager App holds, so its work stops before the next test's App is made.
        App.getDownloadController().getDownloadManager().release();
    }

    /** Sends an add-download request for each server file (named where a name is given) to the service. */
    private void download(String... fileAndName) {
        // One created service receives every request, each as its own start command.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        for (int i = 0; i < fileAndName.length; i += 2) {
            // The file name is both the download id, later used to look it up in the index, and
            // the path under /files/.
            DownloadRequest request = new DownloadRequest.Builder(fileAndName[i], Uri.parse(server.base() + "/files/" + fileAndName[i]))
                    .setData(fileAndName[i + 1].getBytes(StandardCharsets.UTF_8)).build();
            // i doubles as the start id, so successive files get 0, 2, 4; fileAndName must come in
            // pairs or reading the name throws.
            service.withIntent(DownloadService.buildAddDownloadIntent(app, DownloadService.class, request, false)).startCommand(0, i);
        }
    }

    /** Whether a notification with the title is posted. */
    private boolean notified(int title) {
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // String.valueOf turns a notification without a title into "null" rather than failing.
            titles.add(String.valueOf(n.extras.get(Notification.EXTRA_TITLE)));
        }
        // The title ids are ExoPlayer's own strings, because R in this file is ExoPlayer's.
        return titles.contains(app.getString(title));
    }

    @Test
    public void completedDownloadIsNotified() throws Exception {
        download("clip.wav", "Clip");
        waitFor(() -> notified(R.string.exo_download_completed));
        // The id given in download is the key into the index.
        Download done = App.getDownloadController().getDownloadManager().getDownloadIndex().getDownload("clip.wav");
        assertEquals(Download.STATE_COMPLETED, done.state);
        // A completed download has counted every byte of the served file, 444 here.
        assertEquals(444, done.getBytesDownloaded());
    }

    @Test
    public void missingFileEndsInFailedNotification() throws Exception {
        download("missing.wav", "");
        waitFor(() -> notified(R.string.exo_download_failed));
        // A failed download must not also report completion.
        assertFalse(notified(R.string.exo_download_completed));
    }

    @Test
    public void downloadsActivityListsDownloadsWithStates() throws Exception {
        download("clip.wav", "Clip", "missing.wav", "");
        // Waits for both outcomes so that the activity lists final states.
        waitFor(() -> notified(R.string.exo_download_completed) && notified(R.string.exo_download_failed));
        DownloadsActivity activity = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        // The app's R is named in full because R in this file is ExoPlayer's.
        ViewGroup container = activity.findViewById(com.welmenex.irib.R.id.download_fragment_container);
        ListAdapter items = ((ListView) container.getChildAt(0)).getAdapter();
        assertEquals(2, items.getCount());
        List<Object> shown = Arrays.asList(items.getItem(0), items.getItem(1));
        assertTrue(shown.toString(), shown.contains("Clip\nCompleted, 100%"));
        // The unnamed failed download is listed by its address, at 0%.
        assertTrue(shown.toString(), shown.contains(server.base() + "/files/missing.wav\nFailed, 0%"));
    }
}
