/*
 * Passes the tapped row's position, not its id, to selectItem, so positions must follow the order
 * of navigationItems.
 */
package com.welmenex.irib;

import android.view.View;
import android.widget.AdapterView;

/** Selects the tapped section of the drawer's list. */
public class NavigationItemClickListener implements AdapterView.OnItemClickListener {
    private final NavigationDrawerFragment fragment;

    public NavigationItemClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectItem(position);
    }
}
