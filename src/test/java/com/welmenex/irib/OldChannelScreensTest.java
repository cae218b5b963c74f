/*
 * Drives the oldest screens against the shared server: the cursor-backed channel list with its
 * filter, the channel page with its program guide, and the info, play and quality screens. It also
 * covers the widget when it is picked through that list. Lists are read through their Cursor rows,
 * so assertions see the column values the adapter holds. One test changes the server's program
 * data and restores it in a finally block, because the static server is shared by every test in
 * the class.
 */
package com.welmenex.irib;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.welmenex.irib.player.FullscreenPlayerActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The oldest screens, on the channels of assets/channels.json. */
@RunWith(RobolectricTestRunner.class)
public class OldChannelScreensTest extends ServerTest {
    /**
     * Points the given intent at the class and fully sets the activity up, so captured intents can
     * be replayed.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * chType picks the kind of channel and chID the channel within it; in these tests 0 is TV, 1
     * radio and 2 webcams.
     */
    private static Intent channel(int type, int id) {
        return new Intent().putExtra("chType", type).putExtra("chID", id);
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The rows' values of a column, as the list has them. */
    private static List<String> column(ListView list, String column) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each item is the adapter's cursor moved to that row, so the value is read before the
            // next position moves it.
            Cursor row = (Cursor) list.getItemAtPosition(i);
            values.add(row.getString(row.getColumnIndex(column)));
        }
        return values;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String getString(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    @Test
    public void tvListIsFilteredByTypedText() throws Exception {
        ChannelsListActivity list = start(ChannelsListActivity.class, channel(0, 0));
        ListView channels = list.findViewById(R.id.list_channels);
        assertEquals(asList("Channel One", "Channel Two", "Channel 3", "Sport TV"), column(channels, "name"));
        // Builds the third row's view to check its intro text, which the cursor column check does
        // not cover.
        View row = channels.getAdapter().getView(2, null, channels);
        assertEquals("News in English.", ((TextView) row.findViewById(R.id.channel_intro)).getText().toString());
        ((EditText) list.findViewById(R.id.list_filter_edit)).setText("sport");
        // Filtering is applied asynchronously, so the test polls until only the match is left;
        // "sport" finds "Sport TV", so case is ignored.
        waitFor(() -> column(channels, "name").equals(asList("Sport TV")));
    }

    @Test
    public void radioListOpensTheTappedChannel() {
        ListView channels = start(ChannelsListActivity.class, channel(1, 0)).findViewById(R.id.list_channels);
        assertEquals(asList("Radio One", "Radio Music", "Youth Radio", "Sport Radio"), column(channels, "name"));
        // The second row opens with chID 2, so the id comes from the row's data, not its position.
        shadowOf(channels).performItemClick(1);
        Intent opened = started();
        assertEquals(ChannelActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("chType", -1));
        assertEquals(2, opened.getIntExtra("chID", -1));
    }

    @Test
    public void channelShowsItsInfoAndDownloadedProgramsAndRefreshes() throws Exception {
        ChannelActivity activity = start(ChannelActivity.class, channel(0, 1));
        assertEquals("Channel One", text(activity, R.id.channel_menu_name));
        assertEquals("The first national channel.", text(activity, R.id.channel_menu_intro));
        ListView programs = activity.findViewById(R.id.programs_list);
        // The program guide comes from the server, and the adapter is set only once it has
        // arrived.
        waitFor(() -> programs.getAdapter() != null);
        assertEquals(asList("08:00", "20:00"), column(programs, "start_time"));
        assertEquals("Morning News", column(programs, "program_name").get(0));
        shadowOf(programs).performItemClick(0);
        // The toast for the tapped program names the program, the channel and the start time, in
        // that order.
        assertTrue(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText()
                .toString().matches("'Morning News' .* Channel One .* 08:00 .*"));

        // Reaches into the server's live data: the first program of TV channel 1, whose index 2
        // holds the name the list shows.
        JSONArray morning = server.data("programs").getJSONObject("tv").getJSONArray("1").getJSONArray(0);
        morning.put(2, "Early News");
        // The restore in finally keeps the original name for the other tests, even if the wait
        // times out.
        try {
            activity.findViewById(R.id.channel_refresh_btn).performClick();
            // The changed name appearing shows that refresh reloads the guide from the server.
            waitFor(() -> column(programs, "program_name").get(0).equals("Early News"));
        } finally {
            morning.put(2, "Morning News");
        }
    }

    @Test
    public void aboutOpensInfoWithTheTextAndAMissingFrequencyIsOff() {
        ChannelActivity webcam = start(ChannelActivity.class, channel(2, 1));
        // Webcam 1 has no program data, so the description shows the not-available text; it also
        // has no frequency, so that button is disabled.
        assertEquals(getString(R.string.program_update_not_available), text(webcam, R.id.channel_program_desc));
        assertFalse(webcam.findViewById(R.id.channel_freq_btn).isEnabled());
        webcam.findViewById(R.id.channel_about_btn).performClick();
        assertEquals("The main square, live.", text(start(InfoActivity.class, started()), R.id.info_text));
    }

    @Test
    public void playShowsAButtonPerLinkPlaysALoneLinkAtOnceAndSaysWhenThereIsNone() throws Exception {
        start(ChannelActivity.class, channel(1, 2)).findViewById(R.id.channel_playonline_btn).performClick();
        Intent radio = started();
        assertEquals(ServerActivity.class.getName(), radio.getComponent().getClassName());
        // With a single link, the server screen starts the player and finishes itself at once
        // without showing a choice.
        assertTrue(start(ServerActivity.class, radio).isFinishing());
        assertEquals("http://stream.example/rd2/live.mp3", started().getStringExtra("streamLink"));

        QualityActivity tv = start(QualityActivity.class, channel(0, 1));
        int[] buttons = {R.id.quality_verylow_btn, R.id.quality_low_btn, R.id.quality_normal_btn,
                R.id.quality_high_btn, R.id.quality_veryhigh_btn, R.id.quality_ultra1_btn};
        List<Boolean> shown = new ArrayList<>();
        for (int id : buttons) shown.add(tv.findViewById(id).getVisibility() == View.VISIBLE);
        // Only the qualities TV channel 1 has links for get a visible button: low, normal and
        // high.
        assertEquals(asList(false, true, true, true, false, false), shown);
        tv.findViewById(R.id.quality_high_btn).performClick();
        Intent player = started();
        assertEquals(FullscreenPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://stream.example/tv1/512.m3u8", player.getStringExtra("streamLink"));
        // Unlike the single-link case, the quality screen stays open behind the player.
        assertFalse(tv.isFinishing());

        QualityActivity none = start(QualityActivity.class, channel(2, 2));
        // Webcam 2 has no play link, so the screen opens an error dialog as soon as it starts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(getString(R.string.dialog_error_noplaylink),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog finishes the screen; the test polls with the looper running in
        // between.
        waitFor(none::isFinishing);
    }

    @Test
    public void widgetShowsThePickedChannelAndOpensIt() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int widgetId = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget_layout);
        WidgetConfigActivity config = start(WidgetConfigActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        config.findViewById(R.id.widget_config_ok).performClick();
        assertFalse(config.isFinishing());

        config.findViewById(R.id.widget_config_set_channel).performClick();
        Intent pick = shadowOf(config).getNextStartedActivityForResult().intent;
        ChannelsListActivity list = start(ChannelsListActivity.class, pick);
        // Opened for a result, the list returns the pick and finishes instead of opening the
        // channel.
        shadowOf((ListView) list.findViewById(R.id.list_channels)).performItemClick(2);
        assertTrue(list.isFinishing());
        shadowOf(config).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ((ColorPicker) config.findViewById(R.id.widget_config_colorpicker)).setColor(Color.RED);
        config.findViewById(R.id.widget_config_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals(Color.RED, ((ColorDrawable) widget.getBackground()).getColor());
        widget.findViewById(R.id.widget_channel_logo).performClick();
        Intent opened = started();
        assertEquals(ChannelActivity.class.getName(), opened.getComponent().getClassName());
        // The third row's id, 3, is what the configured widget opens.
        assertEquals(3, opened.getIntExtra("chID", -1));
    }
}
