/*
 * Calls the drawer makes to its host: a chosen section with a fromSavedState flag, and taps on the
 * profile and remove-ads buttons.
 */
package com.welmenex.irib;

/** Implemented by the activity that hosts NavigationDrawerFragment. */
public interface NavigationDrawerCallbacks {
    void onNavigationItemSelected(NavigationItem item, boolean fromSavedState);

    void onProfileClicked();

    void onRemoveAdsClicked();
}
