/*
 * Opens MainActivity against the stub server and optionally picks one drawer entry by its shown
 * name. It lets the app settle, then prints the title, drawer entries, profile area, tabs, the
 * first list, the about dialog and any started screen. Matching ignores case and covers both the
 * section list and the About and Help buttons, so one property value selects any of them. A value
 * matching nothing leaves the start screen as it is.
 */
package com.welmenex.irib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (no test: surefire's default patterns leave this name out). It starts
 * stubs/server in-process, points the app at it, starts MainActivity under Robolectric, selects
 * the drawer item named by the property start.item (a section title, "About us" or "Help") where
 * given, and prints what the screen shows:
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.item=Radio
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        boolean open = ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
        ListView sections = activity.findViewById(R.id.navigation_drawer_listview);
        List<String> items = new ArrayList<>();
        String item = System.getProperty("start.item", "");
        for (int i = 0; i < sections.getCount(); i++) {
            items.add(((NavigationItem) sections.getItemAtPosition(i)).title);
            // The title is recorded before the click, so the printed list stays complete whichever
            // section is picked.
            if (items.get(i).equalsIgnoreCase(item)) sections.performItemClick(null, i, i);
        }
        for (int id : new int[] {R.id.navigation_aboutus_btn, R.id.navigation_help_btn}) {
            if (((TextView) activity.findViewById(id)).getText().toString().equalsIgnoreCase(item)) {
                activity.findViewById(id).performClick();
            }
        }
        // Runs a second of posted work, such as fragment transactions, before the content is
        // inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Only sections put a fragment in the container; without one, the tab and list output is
        // skipped.
        if (content != null) {
            // The first tab's channel list, once loaded (or its empty or error text).
            waitFor(() -> !texts(firstPage(content)).isEmpty());
        }
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Drawer (" + (open ? "open" : "closed") + " on start): " + String.join(" | ", items));
        System.out.println("Profile: " + texts(activity.findViewById(R.id.navigation_profile_layout)) + "; buttons: "
                + texts(activity.findViewById(R.id.navigation_remove_ads_btn)) + " | " + texts(activity.findViewById(R.id.navigation_aboutus_btn))
                + " | " + texts(activity.findViewById(R.id.navigation_help_btn)));
        if (content != null) {
            ViewPager pager = activity.findViewById(R.id.tabs_pager);
            List<String> tabs = new ArrayList<>();
            for (int i = 0; i < pager.getAdapter().getCount(); i++) tabs.add(pager.getAdapter().getPageTitle(i).toString());
            System.out.println("Tabs: " + String.join(" | ", tabs));
            System.out.println("List (" + tabs.get(0) + "): " + texts(firstPage(content)));
        }
        // The about dialog is found by the tag it is shown with, and is absent unless About was
        // picked.
        Fragment about = activity.getSupportFragmentManager().findFragmentByTag("about");
        if (about != null) {
            System.out.println("Dialog: " + texts(((DialogFragment) about).getDialog().getWindow().getDecorView()));
        }
        // A screen started by the pick, such as Help's, is reported with its extras rather than
        // run.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("Started: " + started.getComponent().getShortClassName() + " " + started.getExtras());
        }
    }

    private static View firstPage(Fragment tabs) {
        Fragment page = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabs_pager + ":0");
        // Null until the pager has created its first page; texts of null is empty, so the wait
        // keeps polling.
        return page == null ? null : page.getView();
    }

    /** The texts of the shown text views under the view, in order. */
    private static String texts(Object view) {
        List<String> texts = new ArrayList<>();
        // A text view counts only when it is shown and not empty, so hidden or blank views add
        // nothing.
        if (view instanceof TextView && ((View) view).isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited in order and empty results are dropped, so no stray separators
        // appear; nested results use the same separator, which keeps the output flat.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = texts(((ViewGroup) view).getChildAt(i));
            if (!child.isEmpty()) texts.add(child);
        }
        return String.join(" | ", texts);
    }
}
