/*
 * Extends the action bar drawer toggle to keep state in step with the drawer. On opening, it
 * records once, both in the fragment and in the default preferences, that the drawer was opened,
 * and it restores the drawer title. On closing, it puts back the activity's title, which
 * MainActivity.showChannels sets.
 */
package com.welmenex.irib;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The drawer's action bar toggle: the open drawer shows the app name, and the first opening is
 * remembered so that the drawer no longer opens by itself on start.
 */
public class NavigationDrawerToggle extends ActionBarDrawerToggle {
    private final NavigationDrawerFragment fragment;
    private final Activity activity;

    public NavigationDrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, int openRes, int closeRes) {
        super(activity, drawerLayout, openRes, closeRes);
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Only the first opening writes the preference; later openings skip it.
        if (!fragment.userLearnedDrawer) {
            fragment.userLearnedDrawer = true;
            // apply saves in the background. The fragment field is set first, so this session sees
            // the change at once.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean(NavigationDrawerFragment.PREF_USER_LEARNED_DRAWER, true).apply();
        }
        fragment.restoreActionBarTitle();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Calls the super method first so the indicator updates. The title line after it needs an
        // AppCompatActivity host that has a support action bar.
        super.onDrawerClosed(drawerView);
        // Back to the selected section's title, which the activity keeps.
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(activity.getTitle());
    }
}
