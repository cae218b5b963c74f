/*
 * Stores the root view so initRefresh can wire its pull-to-refresh; initViews must come first, or
 * initRefreshView gets a null root.
 */
package com.welmenex.irib.ui;

import android.view.View;

/**
 * A list fragment that the user pulls down to refresh: initViews keeps the root view, initRefresh
 * connects its refresh_view to refresh().
 */
public abstract class BaseFragment extends RefreshableFragment {
    private View root;

    protected void initViews(View root) {
        this.root = root;
    }

    protected void initRefresh() {
        initRefreshView(root);
    }
}
