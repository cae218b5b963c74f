/*
 * Wires a SwipeRefreshLayout to the abstract refresh(): a pull calls onRefresh, which calls
 * refresh, and the subclass shows or hides the spinner.
 */
package com.welmenex.irib.ui;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.welmenex.irib.R;

/**
 * A fragment whose content the user pulls down to refresh: the layout's refresh_view calls
 * refresh() and shows the loading state.
 */
public abstract class RefreshableFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshView;

    protected abstract void refresh();

    @Override
    public void onRefresh() {
        refresh();
    }

    protected void initRefreshView(View root) {
        // The layout must hold refresh_view as a SwipeRefreshLayout; this must run before
        // showLoading or hideLoading, which use the field.
        refreshView = (SwipeRefreshLayout) root.findViewById(R.id.refresh_view);
        refreshView.setOnRefreshListener(this);
    }

    protected void showLoading() {
        refreshView.setRefreshing(true);
    }

    protected void hideLoading() {
        refreshView.setRefreshing(false);
    }
}
