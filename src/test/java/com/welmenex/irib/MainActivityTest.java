/*
 * Drives MainActivity under Robolectric against the in-process server inherited from ServerTest.
 * It covers the navigation drawer's sections, its About and Help buttons, the profile login round
 * trip, the remove-ads purchase result, and the share and feedback menu items. Screens started for
 * a result are not run by the framework. Tests therefore build those screens from the captured
 * intent and hand their result back with receiveResult, the same order the system follows.
 */
package com.welmenex.irib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmenex.irib.profile.RegisterLoginActivity;
import com.welmenex.irib.web.WebActivity;

import net.melsafen.jhub.jstore.activity.InAppFacadeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {
    /**
     * Rebuilt by start before each test, so every test gets a freshly created activity.
     */
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the drawer's view and returns the screen it starts for a result. */
    private Intent clickForResult(int id, Class<?> screen) {
        activity.findViewById(id).performClick();
        // Takes one entry off the shadow's queue of result-starting intents; the click must have
        // started one, or reading .intent fails.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void startsWithTheDrawerOpenOnItsSixSections() {
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        ListView sections = activity.findViewById(R.id.navigation_drawer_listview);
        StringBuilder titles = new StringBuilder();
        // A space follows each title, so the expected string for the six sections ends in a space.
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {
            titles.append(((NavigationItem) sections.getAdapter().getItem(i)).title).append(' ');
        }
        assertEquals("Market Learning Clips Webcams TV Radio ", titles.toString());
        assertEquals("Register or log in", text(R.id.navigation_profile_extra));
    }

    @Test
    public void radioShowsTheRadioCategoriesAndChannels() throws Exception {
        ((ListView) activity.findViewById(R.id.navigation_drawer_listview)).performItemClick(null, 5, 5);
        assertEquals("Radio", activity.getTitle().toString());
        // Runs the fragment transaction posted by the click, so the container holds the tabs
        // fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ViewPager pager = activity.findViewById(R.id.tabs_pager);
        assertEquals("International", pager.getAdapter().getPageTitle(1).toString());
        RecyclerView[] cards = new RecyclerView[1];
        // The first page is found by the tag a FragmentPagerAdapter gives its pages:
        // "android:switcher:", then the pager id and the position. The lookup is repeated on every
        // poll because the page and its cards appear only after the looper runs and the server's
        // answer arrives. The one-slot array lets the lambda hand the list out.
        waitFor(() -> (cards[0] = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabs_pager + ":0")
                .getView().findViewById(R.id.base_list)).getChildCount() == 2);
        TextView second = cards[0].getChildAt(1).findViewById(R.id.channel_name);
        assertEquals("Radio Music", second.getText().toString());
    }

    @Test
    public void aboutShowsTheVersionDialog() {
        activity.findViewById(R.id.navigation_aboutus_btn).performClick();
        // The dialog fragment is added by a posted transaction, so the looper must run before its
        // tag finds it.
        shadowOf(Looper.getMainLooper()).idle();
        AboutFragment about = (AboutFragment) activity.getSupportFragmentManager().findFragmentByTag("about");
        TextView version = about.getDialog().findViewById(R.id.about_version_text);
        assertEquals("Version 7.2.4", version.getText().toString());
    }

    @Test
    public void helpOpensTheFaqPage() {
        activity.findViewById(R.id.navigation_help_btn).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://streamapp.example/faq.php?provider=IRIB&lang=", web.getStringExtra("url"));
    }

    @Test
    public void profileLogsInAndShowsTheUsersNameAndCredit() throws Exception {
        Intent login = clickForResult(R.id.navigation_profile_layout, RegisterLoginActivity.class);
        RegisterLoginActivity screen = Robolectric.buildActivity(RegisterLoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.profile_edit_phonenumber)).setText("09120000001");
        ((EditText) screen.findViewById(R.id.profile_edit_password)).setText("secret");
        screen.findViewById(R.id.profile_login_btn).performClick();
        // The login answer comes from the server, so the looper is run until the screen finishes
        // itself.
        waitFor(screen::isFinishing);
        // Returns the login screen's result code, with no data, to MainActivity as the system
        // would on return; the profile views are then checked for the logged-in user.
        shadowOf(activity).receiveResult(login, shadowOf(screen).getResultCode(), null);
        assertEquals("Sara", text(R.id.navigation_profile_name));
        assertEquals("Credit: 5000 Toman", text(R.id.navigation_profile_extra));
        ImageView avatar = activity.findViewById(R.id.navigation_profile_avatar);
        // The avatar is identified by the resource its drawable was created from.
        assertEquals(R.drawable.perfect_female, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void removeAdsOpensThePurchaseScreenAndHidesOncePaid() {
        Intent buy = clickForResult(R.id.navigation_remove_ads_btn, InAppFacadeActivity.class);
        assertEquals("remove_ads", buy.getStringExtra("sku"));
        View button = activity.findViewById(R.id.navigation_remove_ads_btn);
        // A cancelled purchase with a nonzero response code must leave the button visible. Only
        // the OK result with code 0 that follows hides it, and both results answer the same
        // request intent.
        shadowOf(activity).receiveResult(buy, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertEquals(View.VISIBLE, button.getVisibility());
        shadowOf(activity).receiveResult(buy, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void shareAndFeedbackSendTheirIntents() {
        shadowOf(activity).clickMenuItem(R.id.action_share_app);
        // The started intent wraps the real one in EXTRA_INTENT, as a chooser does, so the action
        // and type are read from the inner intent.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/zip", share.getType());
        shadowOf(activity).clickMenuItem(R.id.action_feedback);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@streamapp.example", mail.getDataString());
        // The mail body must end with the device details AppUtils builds, so the check holds
        // whatever that text contains.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppUtils.getFeedbackInfo(activity)));
    }
}
