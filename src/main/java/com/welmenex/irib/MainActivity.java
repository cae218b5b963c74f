/*
 * The main screen sets up the navigation drawer and reacts to its callbacks. For the TV, radio and
 * webcam sections it swaps a ChannelTabsFragment into the container; for the other sections it
 * opens the about dialog or the FAQ page. The profile and remove-ads buttons start other
 * activities for a result, and onActivityResult refreshes the drawer when a login or a purchase
 * comes back. The static share and feedback helpers work from any Context.
 */
package com.welmenex.irib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;

import com.welmenex.irib.channel.ChannelTabsFragment;
import com.welmenex.irib.profile.RegisterLoginActivity;
import com.welmenex.irib.web.WebActivity;

import net.melsafen.jhub.jstore.activity.InAppFacadeActivity;

import ir.yrajabi.BetterActivity;

/** The start screen: the channel lists of the section chosen in the navigation drawer. */
public class MainActivity extends BetterActivity implements NavigationDrawerCallbacks {
    /**
     * These request codes keep the two result flows apart in onActivityResult, so they must
     * differ.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_REMOVE_ADS = 2;
    private NavigationDrawerFragment navigationDrawerFragment;

    public static void shareApp(Context context) {
        AppUtils.shareApk(context);
    }

    public static void sendFeedback(Context context) {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps. The leading newlines
        // leave room for the user's text above the feedback info.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)))
                .putExtra(Intent.EXTRA_SUBJECT, App.getAppLabel(context))
                .putExtra(Intent.EXTRA_TEXT, "\n\n" + AppUtils.getFeedbackInfo(context));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.action_feedback)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The drawer fragment is declared in activity_main, so setContentView must run first.
        // setUp then hooks the fragment to the drawer_layout view.
        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        // Shows the stored profile at start. onActivityResult refreshes it again after a login.
        navigationDrawerFragment.updateProfileView();
        // Nothing is bought when the app starts: the purchase screen tells when it is.
        navigationDrawerFragment.showRemoveAdsButton(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The drawer fragment handles the items.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onNavigationItemSelected(NavigationItem item, boolean fromSavedState) {
        switch (item.type) {
            case SECTION_TV:
                showChannels(0, item.title);
                break;
            case SECTION_RADIO:
                showChannels(1, item.title);
                break;
            case SECTION_WEBCAM:
                showChannels(2, item.title);
                break;
            case SECTION_ABOUT:
                new AboutFragment().show(getSupportFragmentManager(), "about");
                break;
            case SECTION_HELP:
                WebActivity.open(this, AppUtils.getFaqUrl(this));
                break;
            default:
                // Market, learning and clips have no screen.
                break;
        }
    }

    private void showChannels(int chType, String title) {
        Bundle args = new Bundle();
        // ChannelTabsFragment reads chType from its arguments, which survive a recreation of the
        // fragment.
        args.putInt("chType", chType);
        Fragment fragment = new ChannelTabsFragment();
        fragment.setArguments(args);
        // replace removes the previous section's fragment. commit is asynchronous, so the new
        // fragment appears after this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        // NavigationDrawerToggle puts this title back on the action bar when the drawer closes.
        setTitle(title);
    }

    @Override
    public void onProfileClicked() {
        startActivityForResult(new Intent(this, RegisterLoginActivity.class), REQUEST_LOGIN);
    }

    @Override
    public void onRemoveAdsClicked() {
        // The extras name the product, this package and the purchase kind for the purchase screen.
        startActivityForResult(new Intent(this, InAppFacadeActivity.class).putExtra("sku", "remove_ads")
                .putExtra("packageName", getPackageName()).putExtra("type", "inapp"), REQUEST_REMOVE_ADS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegisterLoginActivity answers 1 after a login; the purchase screen RESULT_OK once paid.
        if (requestCode == REQUEST_LOGIN && resultCode == 1) {
            navigationDrawerFragment.updateProfileView();
        } else if (requestCode == REQUEST_REMOVE_ADS && resultCode == RESULT_OK) {
            // The hidden button applies only to this activity instance, because onCreate always
            // passes true.
            navigationDrawerFragment.showRemoveAdsButton(false);
        }
    }
}
