/*
 * Two parallel arrays matched by index. Each section's title and icon must sit at the same
 * position, and both arrays must keep the same length.
 */
package com.welmenex.irib;

/** Titles and icons of the drawer's six sections, in the order of NavigationDrawerFragment's list. */
public class NavigationSections {

    public static int[] titleResIds = {R.string.main_market, R.string.main_learning, R.string.main_clip,
            R.string.main_webcam, R.string.main_tv, R.string.main_radio};

    public static int[] iconResIds = {R.drawable.ic_nav_market, R.drawable.ic_nav_learning, R.drawable.ic_nav_clip,
            R.drawable.ic_nav_webcam, R.drawable.ic_nav_tv, R.drawable.ic_nav_radio};
}
