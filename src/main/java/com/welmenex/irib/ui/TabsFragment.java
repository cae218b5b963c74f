/*
 * Builds a ViewPager from tabs_pager, optionally shrinks its tab strip, and attaches the
 * subclass's adapter. Both fields are read only in onCreateView, so they must be set before it
 * runs.
 */
package com.welmenex.irib.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmenex.irib.R;

/**
 * Pages through pagerAdapter's fragments under a strip of their titles. Subclasses set
 * pagerAdapter in onCreate; compactTabs makes the titles smaller.
 */
public abstract class TabsFragment extends Fragment {
    protected boolean compactTabs;
    protected PagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned pager to container
        // itself.
        ViewPager pager = (ViewPager) inflater.inflate(R.layout.tabs_pager, container, false);
        // Compact titles are 12 scale-independent pixels, so they still follow the user's font
        // size setting.
        if (compactTabs) {
            ((PagerTabStrip) pager.findViewById(R.id.tabs_strip)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        pager.setAdapter(pagerAdapter);
        return pager;
    }
}
