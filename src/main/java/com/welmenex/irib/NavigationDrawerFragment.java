/*
 * Runs a side navigation drawer that lists six app sections plus profile, about, help and
 * remove-ads entries. The steps happen in order: onCreate reads the "learned drawer" preference
 * and any saved position, onCreateView builds the item list and header listeners, and the host
 * activity must then call setUp with its DrawerLayout before any drawer open or close call works.
 * Choices go to the host activity through NavigationDrawerCallbacks, which onAttach requires the
 * host to implement. onDetach clears that reference, so every forwarding call checks it for null
 * first. The profile header is filled from the current UserSession.
 */
package com.welmenex.irib;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.welmenex.irib.profile.UserSession;

import java.util.ArrayList;

import ir.base.BaseFragment;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Bundle key for currentPosition. It is written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Preference key read in onCreate, with false as the default when it has never been stored.
     */
    static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    private NavigationDrawerCallbacks callbacks;
    /**
     * Created in setUp. onOptionsItemSelected and onConfigurationChanged use it without a null
     * check, so setUp must run before either one.
     */
    ActionBarDrawerToggle drawerToggle;
    private ListView drawerListView;
    /**
     * View found in the activity by the id given to setUp. It is the drawer argument for every
     * open, close and isDrawerOpen call.
     */
    private View fragmentContainerView;
    /**
     * Index into navigationItems of the checked row. It is restored from saved state and saved
     * again on rotation.
     */
    private int currentPosition = 0;
    /**
     * True only when onCreate received saved state. In that case setUp does not open the drawer on
     * its own.
     */
    private boolean fromSavedInstanceState;
    boolean userLearnedDrawer;
    /**
     * Null until setUp runs. isDrawerOpen, selectItem and onClick check for this, but closeDrawer
     * and openDrawer do not.
     */
    private DrawerLayout drawerLayout;
    /**
     * Raw list of NavigationItem objects built in onCreateView. List positions 0 to 5 match the
     * ids given to each item.
     */
    ArrayList navigationItems;

    final void restoreActionBarTitle()
    {
	getActionBar().setTitle(R.string.app_name);
    }

    /**
     * Assumes the host activity is an AppCompatActivity; any other host fails this cast.
     */
    private ActionBar getActionBar()
    {
	return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Records the position, checks its list row, closes the drawer and hands the matching item to
     * the host. For example, position 2 passes the SECTION_CLIP item built in onCreateView. A
     * position outside 0 to 5 throws from ArrayList.get.
     */
    void selectItem(int position)
    {
	currentPosition = position;
	if (drawerListView != null)
	{
	    drawerListView.setItemChecked(position, true);
	}
	if (drawerLayout != null)
	{
	    drawerLayout.closeDrawer(fragmentContainerView);
	}
	if (callbacks != null)
	{
	    callbacks.onNavigationItemSelected((NavigationItem) this.navigationItems.get(position), false);
	}
    }

    /**
     * Always sets the name from the session. When the user is logged in, the second line shows the
     * credit label followed by UiUtils.formatText of the credit and the currency string, each
     * padded with spaces. The avatar is chosen as male, female or a default picture. When logged
     * out, the second line shows the register/login prompt and the avatar is left as it is. The
     * views are found through drawerLayout, so this depends on setUp.
     */
    public void updateProfileView()
    {
	UserSession profile = UserSession.getSession(getActivity());
	UiUtils.setText(drawerLayout, R.id.navigation_profile_name, profile.getName());
	if (profile.isLoggedIn())
	{
	    UiUtils.setText(drawerLayout, R.id.navigation_profile_extra, getString(R.string.profile_credit_amount) +
		    UiUtils.formatText(getActivity(), " " + String.valueOf(profile.getCredit()) + " " + getString(R.string.product_price_toman)));
	    ImageView imageView = (ImageView) drawerLayout.findViewById(R.id.navigation_profile_avatar);
	    if (profile.isMale())
	    {
		imageView.setImageResource(R.drawable.perfect_male);
	    }
	    else if (profile.isFemale())
	    {
		imageView.setImageResource(R.drawable.perfect_female);
	    }
	    else
	    {
		imageView.setImageResource(R.drawable.profile);
	    }
	}
	else
	{
	    UiUtils.setText(drawerLayout, R.id.navigation_profile_extra, getString(R.string.profile_navigation_reg_login));
	}
    }

    /**
     * Returns false before setUp, because drawerLayout is still null.
     */
    public boolean isDrawerOpen()
    {
	return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    public void closeDrawer()
    {
	drawerLayout.closeDrawer(fragmentContainerView);
    }

    public void openDrawer()
    {
	drawerLayout.openDrawer(fragmentContainerView);
    }

    public void toggleDrawer()
    {
	if (isDrawerOpen())
	{
	    closeDrawer();
	}
	else
	{
	    openDrawer();
	}
    }

    // Builds the drawer view and fills the list of navigation sections.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState)
    {
	// attachToRoot is false because the fragment manager attaches the returned view itself.
	View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
	drawerListView = (ListView) rootView.findViewById(R.id.navigation_drawer_listview);
	drawerListView.setOnItemClickListener(new NavigationItemClickListener(this));

	// The list is rebuilt each time the view is created. Item i takes its title and icon from
	// index i of the NavigationSections arrays.
	navigationItems = new ArrayList();
	navigationItems.add(new NavigationItem(0, getString(NavigationSections.titleResIds[0]), NavigationSections.iconResIds[0], SectionType.SECTION_MARKET));
	navigationItems.add(new NavigationItem(1, getString(NavigationSections.titleResIds[1]), NavigationSections.iconResIds[1], SectionType.SECTION_LEARNING));
	navigationItems.add(new NavigationItem(2, getString(NavigationSections.titleResIds[2]), NavigationSections.iconResIds[2], SectionType.SECTION_CLIP));
	navigationItems.add(new NavigationItem(3, getString(NavigationSections.titleResIds[3]), NavigationSections.iconResIds[3], SectionType.SECTION_WEBCAM));
	navigationItems.add(new NavigationItem(4, getString(NavigationSections.titleResIds[4]), NavigationSections.iconResIds[4], SectionType.SECTION_TV));
	navigationItems.add(new NavigationItem(5, getString(NavigationSections.titleResIds[5]), NavigationSections.iconResIds[5], SectionType.SECTION_RADIO));
	drawerListView.setAdapter(new NavigationAdapter(this));
	// Re-checks the row saved in currentPosition, which is 0 on a fresh start.
	drawerListView.setItemChecked(currentPosition, true);

	// Set the onClick listeners below
	rootView.findViewById(R.id.navigation_profile_layout).setOnClickListener(this);
	rootView.findViewById(R.id.navigation_aboutus_btn).setOnClickListener(this);
	rootView.findViewById(R.id.navigation_help_btn).setOnClickListener(this);

	return rootView;
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout)
    {
	// The id is looked up in the activity's views, so the activity's content view must already be
	// set.
	fragmentContainerView = getActivity().findViewById(fragmentId);
	this.drawerLayout = drawerLayout;

	ActionBar actionBar = getActionBar();
	actionBar.setDisplayHomeAsUpEnabled(true);
	actionBar.setHomeButtonEnabled(true);
	actionBar.setDisplayShowHomeEnabled(true);
	drawerToggle = new NavigationDrawerToggle(this, getActivity(), this.drawerLayout,
		R.string.navigation_drawer_open, R.string.navigation_drawer_close);

	// If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer,
	// per the navigation drawer design guidelines.
	if (!userLearnedDrawer && !fromSavedInstanceState)
	{
	    this.drawerLayout.openDrawer(fragmentContainerView);
	}

	// Defer code dependent on restoration of previous instance state.
	this.drawerLayout.post(new DrawerSyncRunnable(this));
	// Registers the toggle as the drawer listener so it receives open and close events.
	this.drawerLayout.setDrawerListener(drawerToggle);
    }

    // Requires the host activity to receive the drawer callbacks.
    @Override
    public void onAttach(Activity activity)
    {
	super.onAttach(activity);
	try
	{
	    // A host that does not implement the interface fails here with a clearer message.
	    callbacks = (NavigationDrawerCallbacks) activity;
	}
	catch (ClassCastException e)
	{
	    throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
	}
    }

    // Handles the drawer toggle and the share and feedback menu items.
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
	// The toggle gets the item first, so it handles the home button before the menu actions below
	// are checked.
	if (drawerToggle.onOptionsItemSelected(item))
	{
	    return true;
	}

	boolean handled;
	switch (item.getItemId())
	{
	    case R.id.action_share_app:
		MainActivity.shareApp(this.getActivity());
		handled = true;
		break;
	    case R.id.action_feedback:
		MainActivity.sendFeedback(this.getActivity());
		handled = true;
		break;
	    default:
		handled = super.onOptionsItemSelected(item);
		break;
	}

	return handled;
    }

    // Reads whether the user has seen the drawer and restores the selected position.
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	userLearnedDrawer =
		PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(
			PREF_USER_LEARNED_DRAWER, false);

	// Reset to 0 so a fresh instance starts on the first section. If the saved bundle lacks the
	// key, getInt also yields 0.
	currentPosition = 0;
	if (savedInstanceState != null)
	{
	    currentPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
	    fromSavedInstanceState = true;
	}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
	super.onActivityCreated(savedInstanceState);
	// Without this call the fragment would not receive onOptionsItemSelected.
	this.setHasOptionsMenu(true);
    }

    /**
     * When show is true, this only attaches the click listener and does not change visibility.
     * When it is false, the button is hidden. getView() is used, so this must be called after
     * onCreateView.
     */
    public void showRemoveAdsButton(boolean show)
    {
	View removeAdsButton = getView().findViewById(R.id.navigation_remove_ads_btn);
	if (show)
	{
	    removeAdsButton.setOnClickListener(this);
	}
	else
	{
	    removeAdsButton.setVisibility(View.GONE);
	}
    }

    // Saves the selected position.
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
	super.onSaveInstanceState(outState);
	outState.putInt(STATE_SELECTED_POSITION, currentPosition);
    }

    @Override
    public void onClick(View view)
    {
	switch (view.getId())
	{
	    case R.id.navigation_profile_layout:
		if (callbacks != null)
		{
		    callbacks.onProfileClicked();
		}
		break;
	    case R.id.navigation_aboutus_btn:
		if (callbacks != null)
		{
		    // About and help have no list row, so a one-off item with id 0 and icon 0 is built for
		    // each.
		    callbacks.onNavigationItemSelected(new NavigationItem(0, getString(R.string.main_aboutus), 0, SectionType.SECTION_ABOUT), false);
		}
		break;
	    case R.id.navigation_help_btn:
		if (callbacks != null)
		{
		    callbacks.onNavigationItemSelected(new NavigationItem(0, getString(R.string.main_help), 0, SectionType.SECTION_HELP), false);
		}
		break;
            case R.id.navigation_remove_ads_btn:
                // There is no break here, so control falls into the default case, which only
                // breaks.
                if (callbacks != null) callbacks.onRemoveAdsClicked();
	    default:
		break;
	}
	// Runs after every click, including ids not matched above, once setUp has supplied
	// drawerLayout.
	if (drawerLayout != null)
	{
	    closeDrawer();
	}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
	super.onConfigurationChanged(newConfig);
	// Forward the new configuration the drawer toggle component.
	drawerToggle.onConfigurationChanged(newConfig);
    }

    // Drops the callbacks reference when the fragment is detached.
    @Override
    public void onDetach()
    {
	super.onDetach();
	// Once this is cleared, later selectItem and onClick calls skip forwarding instead of reaching
	// a detached activity.
	callbacks = null;
    }
}
