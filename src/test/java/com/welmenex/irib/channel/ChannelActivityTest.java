/*
 * Opens ChannelActivity for a channel type and id against the test server and checks its Programs,
 * Play and About tabs as a user sees them. open waits for the pager adapter; tab selects a page,
 * finds its fragment by the FragmentPagerAdapter tag and waits until its data is shown; rows, text
 * and shown then read the rendered views. started takes the next launched intent, so launches are
 * checked in the order the clicks made them. Several tests change server data or saved preferences
 * between opens to show whether programs come from the stored copy or from a new download.
 */
package com.welmenex.irib.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmenex.irib.AppUtils;
import com.welmenex.irib.InstallActivity;
import com.welmenex.irib.R;
import com.welmenex.irib.ServerTest;
import com.welmenex.irib.a.ProgramDatabaseHelper;
import com.welmenex.irib.player.FullscreenPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest extends ServerTest {
    /**
     * chType and chID select the channel; setup runs the activity through its lifecycle before the
     * wait for the pager adapter.
     */
    private static ChannelActivity open(int type, int id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra("chType", type).putExtra("chID", id);
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.channel_pager)).getAdapter() != null);
        return activity;
    }

    /** The tab once it is shown and, for Programs and Play, has its data. */
    private static Fragment tab(ChannelActivity activity, int position) throws Exception {
        ((ViewPager) activity.findViewById(R.id.channel_pager)).setCurrentItem(position);
        // A one-element array lets the lambda keep the fragment it found, because a lambda cannot
        // assign a local variable.
        Fragment[] tab = new Fragment[1];
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the
        // position, so the lookup succeeds only once that page has been made.
        waitFor(() -> (tab[0] = activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.channel_pager + ":" + position)) != null && tab[0].getView() != null);
        View view = tab[0].getView();
        // Programs counts as ready once it has rows or shows its description instead, as it does
        // for a channel without programs.
        if (position == 0) waitFor(() -> list(view).getChildCount() > 0 || shown(view, R.id.channel_programs_desc));
        // Play counts as ready once the smart quality button is shown.
        if (position == 1) waitFor(() -> shown(view, R.id.quality_smart_btn));
        return tab[0];
    }

    private static RecyclerView list(View programs) {
        return programs.findViewById(R.id.base_list);
    }

    /** Each program row as "name|time|length". */
    private static List<String> rows(View programs) {
        List<String> rows = new ArrayList<>();
        // Reads only the rows the RecyclerView has laid out as children, not every adapter item.
        for (int i = 0; i < list(programs).getChildCount(); i++) {
            View row = list(programs).getChildAt(i);
            rows.add(text(row, R.id.program_info_name) + "|" + text(row, R.id.program_info_time) + "|"
                    + text(row, R.id.program_info_length));
        }
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).isShown();
    }

    /** The evening program of a day (Saturday 0) in programs.json. */
    private static String evening(int day, String even, String odd) {
        // Reduces the day to 0..6 first, so a day pushed past the week wraps: 8 gives 1, odd, and
        // 9 gives 2, even.
        return day % 7 % 2 == 0 ? even : odd;
    }

    private static Intent started() {
        // Each call takes the next started intent off the queue, so a second call returns a later
        // launch.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void channelShowsNameLogoAndThreeTabs() throws Exception {
        ChannelActivity activity = open(0, 1);
        assertEquals("Channel One", text(activity.getWindow().getDecorView(), R.id.channel_name));
        ViewPager pager = activity.findViewById(R.id.channel_pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        assertEquals(Arrays.asList("Programs", "Play", "About"), titles);
        waitFor(() -> ((ImageView) activity.findViewById(R.id.channel_logo)).getDrawable() != null);
    }

    @Test
    public void programsAreDownloadedStoredAndListed() throws Exception {
        // The evening strings leave off " minutes" so it can be added after the choice made by
        // AppUtils.getNextDayOfWeek().
        String evening = evening(AppUtils.getNextDayOfWeek(), "Evening Film|At 20:00|90", "Quiz Night|At 20:00|60");
        assertEquals(Arrays.asList("Morning News|At 08:00|30 minutes", evening + " minutes"), rows(tab(open(0, 1), 0).getView()));
    }

    @Test
    public void secondOpenReadsTheDatabaseAndRefreshDownloads() throws Exception {
        // The first open downloads and stores the programs.
        tab(open(0, 1), 0);
        // Changes the entry at index 2 of the first server row after it was stored.
        server.data("programs").getJSONObject("tv").getJSONArray("1").getJSONArray(0).put(2, "Early News");
        ProgramsFragment fragment = (ProgramsFragment) tab(open(0, 1), 0);
        View programs = fragment.getView();
        // A second open still shows the stored name, so it read the database rather than the
        // server.
        assertEquals("Morning News|At 08:00|30 minutes", rows(programs).get(0));
        // Refresh downloads again, and the changed name replaces the stored one.
        fragment.onRefresh();
        waitFor(() -> rows(programs).get(0).startsWith("Early News"));
    }

    @Test
    public void channelWithoutProgramsSaysNotAvailable() throws Exception {
        assertEquals("Programs are not available for this channel.", text(tab(open(0, 3), 0).getView(), R.id.channel_programs_desc_text));
    }

    /** Radio and TV channels of one id keep their own programs, whichever type asked for the database first. */
    @Test
    public void radioAndTvKeepTheirOwnProgramsAfterAWebcamPage() throws Exception {
        for (String instance : new String[]{"tvInstance", "radioInstance"}) {
            // Clears both static helper instances so that this test decides which one is made
            // first.
            Field field = ProgramDatabaseHelper.class.getDeclaredField(instance);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The second webcam channel gets a programs source and scraping rules, so opening its
        // Programs tab creates a database before any TV or radio page does.
        server.data("channels").getJSONArray("webcam").getJSONObject(1).put("programs_flags", 312)
                .put("programs_url", "https://tvapi.example/api/programs?table=tv&id=2").put("programs_select", "table#dayDAY tr&td");
        tab(open(2, 2), 0);
        // Keeps the TV rows seen after the webcam page to compare with a later open.
        List<String> tv = rows(tab(open(0, 1), 0).getView());
        // Radio channel 1 shows its own first program, not TV's.
        assertEquals("Wake Up|At 07:00|120 minutes", rows(tab(open(1, 1), 0).getView()).get(0));
        // Reopening TV after radio gives the same rows as before.
        assertEquals(tv, rows(tab(open(0, 1), 0).getView()));
    }

    @Test
    public void tappingAProgramSharesIt() throws Exception {
        list(tab(open(0, 1), 0).getView()).getChildAt(0).performClick();
        // The started intent is a chooser, and the share intent it wraps sits in EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch Morning News on Channel One at 08:00\nhttp://share.example/channel/?type=0&id=1",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tvQualitiesShowAndSmartButtonPlaysInApp() throws Exception {
        View play = tab(open(0, 1), 1).getView();
        int[] shown = {R.id.quality_low_btn, R.id.quality_high_btn, R.id.quality_veryhigh_btn};
        int[] hidden = {R.id.quality_verylow_btn, R.id.quality_normal_btn, R.id.quality_ultra1_btn};
        for (int id : shown) assertEquals(true, shown(play, id));
        for (int id : hidden) assertEquals(false, shown(play, id));
        play.findViewById(R.id.quality_smart_btn).performClick();
        Intent player = started();
        assertEquals(FullscreenPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://stream.example/tv1/index.m3u8", player.getStringExtra("streamLink"));
    }

    @Test
    public void disabledChannelWithoutStreamDataShowsItsInfo() throws Exception {
        ChannelActivity activity = open(0, 1);
        PlayFragment play = (PlayFragment) tab(activity, 1);
        JSONObject reply = new JSONObject("{\"status\":true,\"disabled\":true,\"infoHtml\":\"Off air\"}");
        // Hands the fragment a reply with a status and the disabled flag but no stream data, as if
        // its own request had answered.
        play.onMarketNetworkRequestSuccess(0, reply);
        assertEquals("Off air", text(play.getView(), R.id.quality_select_info));
        // The same reply given to the activity under request id 7 leaves the channel name empty.
        activity.onMarketNetworkRequestSuccess(7, reply);
        assertEquals("", text(activity.findViewById(android.R.id.content), R.id.channel_name));
    }

    @Test
    public void radioServersOpenAnExternalPlayerOrTheInstallScreen() throws Exception {
        View play = tab(open(1, 1), 1).getView();
        assertEquals(false, shown(play, R.id.quality_server3_btn));
        // Server 1 opens the stream in whatever app handles ACTION_VIEW.
        play.findViewById(R.id.quality_server1_btn).performClick();
        Intent external = started();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("http://stream.example/rd1/live.mp3", external.getDataString());
        // Server 2 opens InstallActivity instead of a player.
        play.findViewById(R.id.quality_server2_btn).performClick();
        assertEquals(InstallActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aboutShowsAboutAndFrequencyAndHidesAnEmptyOne() throws Exception {
        View tv = tab(open(0, 3), 2).getView();
        assertEquals("News in English.", text(tv, R.id.channel_info_about));
        assertEquals("Satellite 11766 H", text(tv, R.id.channel_info_freq));
        View webcam = tab(open(2, 1), 2).getView();
        assertEquals(true, shown(webcam, R.id.channel_info_about));
        // The parent is checked so that the whole frequency row is hidden, not only its text.
        assertEquals(View.GONE, ((View) webcam.findViewById(R.id.channel_info_freq).getParent()).getVisibility());
    }

    /** Flags digits fill columns lowest first (0 drops a field), DAY++ is two days after today, the day is kept per channel. */
    @Test
    public void scrapingRules() throws Exception {
        JSONObject tv2 = server.data("channels").getJSONArray("tv").getJSONObject(1);
        // DAY++ picks the day two days ahead, and with these flags the name column comes out
        // empty, as the expected rows show.
        tv2.put("programs_select", "table#dayDAY++ tr&td").put("programs_flags", 302);
        // Adds 2 to match DAY++, and evening wraps a day that passes the end of the week.
        String evening = evening(AppUtils.getNextDayOfWeek() + 2, "|At 18:00|60", "|At 18:00|30");
        assertEquals(Arrays.asList("|At 10:00|45 minutes", evening + " minutes"), rows(tab(open(0, 2), 0).getView()));
        // The preference named after type 0 and id 2 holds the day of year of the last program
        // download.
        assertEquals(AppUtils.getDayOfYear(), PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getInt("LastUpdatePrograms_0_2", -1));
        // Setting it to the day before makes the next open download again and pick up the changed
        // time.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("LastUpdatePrograms_0_2", AppUtils.getDayOfYear() - 1).commit();
        server.data("programs").getJSONObject("tv").getJSONArray("2").getJSONArray(0).put(1, "11:00");
        assertEquals("|At 11:00|45 minutes", rows(tab(open(0, 2), 0).getView()).get(0));
        // Under Farsi, digits become Persian ones, and a page already in Persian digits keeps them.
        RuntimeEnvironment.setQualifiers("fa");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("LastUpdatePrograms_0_2", AppUtils.getDayOfYear() - 1).commit();
        // Stores a time already in Persian digits; the expected row shows every digit, the length
        // included, in Persian.
        server.data("programs").getJSONObject("tv").getJSONArray("2").getJSONArray(0).put(1, "۱۱:30");
        assertEquals("|At ۱۱:۳۰|۴۵ minutes", rows(tab(open(0, 2), 0).getView()).get(0));
    }
}
