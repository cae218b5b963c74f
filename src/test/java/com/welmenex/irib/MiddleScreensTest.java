/*
 * Drives the middle family of screens against the shared server. These are the card-based channel
 * picker, the home-screen widget's configuration and taps, the About screen, and the World Cup
 * list. The World Cup path runs through a channel and the stream quality choice to the store page.
 * Each next screen is started from the intent the previous one actually sent, and results are
 * copied back by hand with receiveResult.
 */
package com.welmenex.irib;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.welmenex.irib.appwidget.WidgetConfigActivity;
import com.welmenex.irib.appwidget.WidgetProvider;
import com.welmenex.irib.channels.ChannelsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The middle family's screens: channel choice, main widget, About and World Cup. */
@RunWith(RobolectricTestRunner.class)
public class MiddleScreensTest extends ServerTest {
    /**
     * Sets the component on the given intent, so an intent captured from another screen is
     * replayed on the named class with its extras kept. The activity is fully set up before it is
     * returned.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Reads from the application's shadow rather than one activity's, so starts from lists,
     * widgets and any activity are all seen. Each call removes one entry.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The channel screen the widget starts, once its cards show; their names. */
    private static List<String> cards(ChannelsActivity activity, RecyclerView[] list) throws Exception {
        // The list is filled only after the server's channel data arrives, hence the wait. The
        // slot in the array hands the list back so the caller can click a card.
        list[0] = activity.findViewById(R.id.base_list);
        waitFor(() -> list[0].getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list[0].getChildCount(); i++) {
            names.add(((TextView) list[0].getChildAt(i).findViewById(R.id.channel_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void channelsScreenListsAllTvChannelsAndReturnsThePickToTheWidget() throws Exception {
        ChannelsActivity activity = start(ChannelsActivity.class,
                new Intent().putExtra("chType", 0).putExtra("calledFromWidget", true));
        RecyclerView[] list = new RecyclerView[1];
        // chType 0 lists the TV channels, three cards in the server's order.
        assertEquals(asList("Channel One", "Channel Two", "World News"), cards(activity, list));
        // Started from the widget, tapping the second card returns that channel's id and logo
        // instead of opening it, and finishes the screen.
        list[0].getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("chID", 0));
        // The logo address is built on the server's base address, which changes per run because
        // the server takes a free port.
        assertEquals(server.base() + "/app/logos/tv/tv2.png", shadowOf(activity).getResultIntent().getStringExtra("chIcon"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void widgetIsConfiguredWithThePickedLogoAndColourAndOpensTheChannel() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int widgetId = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget_layout);
        WidgetConfigActivity config = start(WidgetConfigActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        config.findViewById(R.id.widget_config_ok).performClick();
        // Pressing OK before any channel is picked must not finish the configuration screen.
        assertFalse(config.isFinishing());

        config.findViewById(R.id.widget_config_set_channel).performClick();
        Intent pick = shadowOf(config).getNextStartedActivityForResult().intent;
        ChannelsActivity channels = start(ChannelsActivity.class, pick);
        RecyclerView[] list = new RecyclerView[1];
        cards(channels, list);
        // The third card carries id 3 and the tv3 logo, which the widget must show and open
        // further down.
        list[0].getChildAt(2).performClick();
        shadowOf(config).receiveResult(pick, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
        ((ColorPicker) config.findViewById(R.id.widget_config_colorpicker)).setColor(Color.RED);
        config.findViewById(R.id.widget_config_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // The result carries the widget id back, as a widget host expects from a configuration
        // screen.
        assertEquals(widgetId, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals(Color.RED, ((ColorDrawable) widget.getBackground()).getColor());
        ImageView logo = widget.findViewById(R.id.widget_channel_logo);
        Bitmap shown = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        // Compares pixels with sameAs against the logo Utils builds for the same name, so the
        // check does not depend on how the logo was loaded.
        assertTrue(shown.sameAs(Utils.channelLogoBitmap(config, "tv3", 0)));
        logo.performClick();
        Intent opened = started();
        assertEquals(com.welmenex.irib.channel.ChannelActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("chID", -1));
        assertEquals(0, opened.getIntExtra("chType", -1));
    }

    @Test
    public void aboutShowsItsTexts() {
        AboutActivity about = start(AboutActivity.class, new Intent());
        TextView footer = about.findViewById(R.id.about_footer);
        // isShown also requires every parent to be visible, so this checks that the footer really
        // appears.
        assertTrue(footer.isShown());
        assertEquals(about.getString(R.string.about_footer), footer.getText().toString());
    }

    @Test
    public void worldCupListsFourChannelsOpensTheTappedOneAndTheStorePage() {
        WorldCupActivity activity = start(WorldCupActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.list_channels);
        List<String> names = new ArrayList<>();
        List<String> opens = new ArrayList<>();
        ChannelActivity channel = null;
        for (int i = 0; i < list.getCount(); i++) {
            // Each row's view is built from the adapter, so its name is read without depending on
            // which rows the list has laid out.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.channel_name)).getText().toString());
            shadowOf(list).performItemClick(i);
            // Replays the channel start that the tap caused, so the name the channel screen shows
            // can be compared with the tapped row.
            channel = start(ChannelActivity.class, started());
            opens.add(((TextView) channel.findViewById(R.id.channel_menu_name)).getText().toString());
            assertTrue(channel.findViewById(R.id.channel_about_btn).isEnabled() && channel.findViewById(R.id.channel_freq_btn).isEnabled());
        }
        assertEquals(asList("Channel 3", "Sport TV", "Sport Radio", "Youth Radio"), names);
        assertEquals(names, opens);
        // channel is the last screen opened by the loop, the fourth row's.
        channel.findViewById(R.id.channel_playonline_btn).performClick();
        ServerActivity servers = start(ServerActivity.class, started());
        servers.findViewById(R.id.quality_normal_btn).performClick();
        // Choosing normal quality starts the player with that quality's link.
        assertEquals("http://stream.example/rd6/hq.mp3", started().getStringExtra("streamLink"));

        activity.findViewById(R.id.wc2014_btn_layout).performClick();
        Intent opened = started();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://market1.example/app/com.welmenex.football", opened.getDataString());
    }
}
