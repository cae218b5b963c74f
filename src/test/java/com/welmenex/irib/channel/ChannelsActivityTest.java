/*
 * Opens ChannelsActivity for a channel type, optionally as a widget picker, and checks its
 * category tabs and channel cards against the test server. page selects a tab, finds its list
 * fragment through the child fragment manager of the fragment in R.id.container, and waits until
 * the list has cards, shows the empty-list text or has a retry button. The tests cover each type's
 * categories, an empty category, an unreachable server with retry, opening a channel from a card,
 * and handing a picked channel back to a widget.
 */
package com.welmenex.irib.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welmenex.irib.R;
import com.welmenex.irib.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelsActivityTest extends ServerTest {
    /**
     * calledFromWidget changes a card tap from opening ChannelActivity to returning a result and
     * finishing, as the last two tests show.
     */
    private static ChannelsActivity open(int type, boolean widget) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelsActivity.class)
                .putExtra("chType", type).putExtra("calledFromWidget", widget);
        return Robolectric.buildActivity(ChannelsActivity.class, intent).setup().get();
    }

    /** The list page of a tab once it shows cards, the empty-list text or the connection error. */
    private static View page(ChannelsActivity activity, int position) throws Exception {
        ((ViewPager) activity.findViewById(R.id.tabs_pager)).setCurrentItem(position);
        // The pager lives inside the fragment held in R.id.container, so its pages are looked up
        // through that fragment's child fragment manager.
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Fragment[] page = new Fragment[1];
        // Page tags follow FragmentPagerAdapter's form: "android:switcher:" plus the pager id and
        // the position.
        waitFor(() -> (page[0] = tabs.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.tabs_pager + ":" + position)) != null && page[0].getView() != null);
        View view = page[0].getView();
        // The retry button is checked for presence, not visibility, because it exists only while
        // the error view does.
        waitFor(() -> cards(view).getChildCount() > 0 || view.findViewById(R.id.list_empty_info).isShown()
                || view.findViewById(R.id.connection_error_retry_btn) != null);
        return view;
    }

    private static RecyclerView cards(View page) {
        return page.findViewById(R.id.base_list);
    }

    private static List<String> names(View page) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cards(page).getChildCount(); i++) {
            // Reads only the cards the RecyclerView has laid out as children.
            names.add(((TextView) cards(page).getChildAt(i).findViewById(R.id.channel_name)).getText().toString());
        }
        return names;
    }

    private static List<String> titles(ChannelsActivity activity) {
        ViewPager pager = activity.findViewById(R.id.tabs_pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        return titles;
    }

    @Test
    public void eachTypeShowsItsCategoryTabsAndTheFirstCategorysCards() throws Exception {
        List<String> national = Arrays.asList("Nationwide", "International", "Provincial");
        ChannelsActivity tv = open(0, false);
        assertEquals(national, titles(tv));
        assertEquals(Arrays.asList("Channel One", "Channel Two"), names(page(tv, 0)));
        ChannelsActivity radio = open(1, false);
        assertEquals(national, titles(radio));
        assertEquals(Arrays.asList("Radio One", "Radio Music"), names(page(radio, 0)));
        ChannelsActivity webcam = open(2, false);
        // Webcams have a single category.
        assertEquals(Arrays.asList("Holy places"), titles(webcam));
        assertEquals(Arrays.asList("Square Cam", "Dome Cam"), names(page(webcam, 0)));
    }

    @Test
    public void categoryWithoutChannelsShowsTheEmptyListText() throws Exception {
        // Position 2 is the third TV category, which has no channels on the server.
        View empty = page(open(0, false), 2);
        assertTrue(empty.findViewById(R.id.list_empty_info).isShown());
        assertEquals(0, cards(empty).getChildCount());
    }

    @Test
    public void unreachableServerShowsConnectionErrorAndRetryLoads() throws Exception {
        // The port of a just-closed socket has no listener, so the first load fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("api.base", "http://127.0.0.1:" + closed.getLocalPort());
        }
        View page;
        try {
            page = page(open(0, false), 0);
        } finally {
            // Restored before the retry, so the retry reaches the test server.
            System.setProperty("api.base", server.base());
        }
        assertTrue(page.findViewById(R.id.connection_error_retry_btn).isShown());
        assertTrue(page.findViewById(R.id.connection_error_wifi_settings_btn).isShown());
        page.findViewById(R.id.connection_error_retry_btn).performClick();
        waitFor(() -> cards(page).getChildCount() == 2);
        // After a successful retry the error view is gone from the page, not just hidden.
        assertEquals(null, page.findViewById(R.id.connection_error_retry_btn));
    }

    @Test
    public void tappingACardOpensTheChannelPage() throws Exception {
        // The second radio card is channel 2, and its type and id go to ChannelActivity as extras.
        cards(page(open(1, false), 0)).getChildAt(1).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("chID", 0));
        assertEquals(1, started.getIntExtra("chType", 0));
    }

    @Test
    public void widgetPickReturnsTheChannelAndCloses() throws Exception {
        ChannelsActivity activity = open(2, true);
        cards(page(activity, 0)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra("chID", 0));
        // The icon comes back as a full address built on the server base.
        assertEquals(server.base() + "/app/logos/web/web2.png", result.getStringExtra("chIcon"));
        assertTrue(activity.isFinishing());
    }
}
