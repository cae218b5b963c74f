/*
 * Calls syncState on the fragment's drawerToggle. The field is read only when the runnable runs,
 * so the toggle must exist by then.
 */
package com.welmenex.irib;

/** Brings the drawer toggle's indicator in line with the drawer once the layout has settled. */
public class DrawerSyncRunnable implements Runnable {
    private final NavigationDrawerFragment fragment;

    public DrawerSyncRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
