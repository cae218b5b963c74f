/*
 * List adapter over the drawer fragment's navigationItems, which it reads on every call, so list
 * changes show after notifyDataSetChanged. Each row is the platform's activated list item showing
 * the item's title, with its icon on the left.
 */
package com.welmenex.irib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The drawer's list rows: each NavigationItem's icon and title. */
public class NavigationAdapter extends BaseAdapter {
    private final NavigationDrawerFragment fragment;

    public NavigationAdapter(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.navigationItems.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.navigationItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's own id, not its position, so the id stays the same if the list is
        // reordered.
        return ((NavigationItem) getItem(position)).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on simple_list_item_activated_1 having a TextView as its root. The
        // activated state marks the current section.
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_activated_1, parent, false));
        NavigationItem item = (NavigationItem) getItem(position);
        row.setText(item.title);
        // Sets only a left drawable, which is drawn at its intrinsic size.
        row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        return row;
    }
}
