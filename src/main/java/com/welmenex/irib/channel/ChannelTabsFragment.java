/*
 * Builds a tabbed pager of channel lists for one channel type. onCreate reads the type and the
 * widget flag from its arguments, turns on compact tabs for type 2, and installs a
 * ChannelPagerAdapter on the child fragment manager. The adapter creates one ChannelListFragment
 * per tab, passing on the type, a category number and the widget flag. It takes the tab count and
 * the titles from AppConstants tables indexed by the type, so the type must be a valid index into
 * sectionCounts.
 */
package com.welmenex.irib.channel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welmenex.irib.AppConstants;
import com.welmenex.irib.ui.TabsFragment;

public final class ChannelTabsFragment extends TabsFragment {
    boolean calledFromWidget;
    int chType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        // Main arguments
        if (arguments != null) {
            chType = arguments.getInt("chType");
            // A missing chType key reads as 0, and the field also stays 0 when there are no
            // arguments at all.
            calledFromWidget = arguments.getBoolean("calledFromWidget", false);
        }

        // Tabs setup
        compactTabs = (chType == 2);
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
    }

    public final class ChannelPagerAdapter extends FragmentPagerAdapter {

        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Bundle args = new Bundle();
            Fragment fragment = new ChannelListFragment();
            // Channel fragment arguments
            args.putInt("chType", chType);
            // Categories are numbered from 1, so the first tab (i = 0) asks for category 1.
            args.putInt("chCat", i + 1);
            args.putBoolean("calledFromWidget", calledFromWidget);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return AppConstants.sectionCounts[chType];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (chType) {
                case 0:
                    return getString(AppConstants.tvSections[position]);
                case 1:
                    return getString(AppConstants.radioSections[position]);
                case 2:
                    return getString(AppConstants.webcamSections[position]);
            }
            // Types other than 0, 1 and 2 get an empty tab title.
            return "";
        }
    }
}
