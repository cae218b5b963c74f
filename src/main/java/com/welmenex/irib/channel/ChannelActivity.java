/*
 * Loads one channel's details from the server and builds the channel page from them. onCreate
 * reads the type and id from the intent and starts the request. Only a successful answer fills the
 * name, logo and pager, and the pager's adapter hands each tab fragment its arguments from the
 * parsed ChannelDetails. PlayFragment reports back through onChannelDataLoaded, which keeps the
 * smart link in this activity.
 */
package com.welmenex.irib.channel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welmenex.irib.AppConstants;
import com.welmenex.irib.R;
import com.welmenex.irib.b.MarketRequest;
import com.welmenex.irib.channel.model.ChannelDetails;

import ir.yrajabi.BetterActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The channel page, started with the extras chType and chID: asks the server for the channel's
 * details, shows its name and logo, and hosts its programs, play links and about text as tabs in
 * AppConstants.channelSections order.
 */
public class ChannelActivity extends BetterActivity implements ChannelDataCallbacks, MarketRequest.MarketRequestListener {
    private int chType;
    private int chId;
    /** The smart link, once PlayFragment has it. */
    String smartUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_tabs);
        // Missing extras give type 0 and id 1. chType also indexes AppConstants.typeKeys, so it
        // must be a valid index there.
        chType = getIntent().getIntExtra("chType", 0);
        chId = getIntent().getIntExtra("chID", 1);

        Map<String, String> params = new HashMap<>();
        params.put("table", AppConstants.typeKeys[chType]);
        params.put("id", String.valueOf(chId));
        // This activity is the listener, so the answer comes back through the three
        // onMarketNetwork callbacks below.
        new MarketRequest(this, params, 7, this, findViewById(R.id.channel_loading))
                .fetch(getRequestTag(), true, 60);
    }

    @Override
    public void onMarketNetworkRequestSuccess(int requestId, JSONObject json) {
        ChannelDetails details = new ChannelDetails();
        // Without stream data, as for a disabled channel, the details stay empty.
        JSONArray streams = json.optJSONArray("streamdata");
        details.parseJson(streams != null && streams.optJSONObject(0) != null ? streams.optJSONObject(0) : new JSONObject(), chType);
        ((TextView) findViewById(R.id.channel_name)).setText(details.name);
        Glide.with(this).load(details.iconUrl).into((ImageView) findViewById(R.id.channel_logo));
        ((ViewPager) findViewById(R.id.channel_pager)).setAdapter(new SectionsAdapter(details));
    }

    @Override
    public boolean onMarketNetworkRequestFail(int requestId, boolean nullResponse) {
        // Both failure callbacks return false and set no adapter, so after a failure the page has
        // no tabs, name or logo.
        return false;
    }

    @Override
    public boolean onMarketNetworkRequestConnectionError(int requestId) {
        return false;
    }

    @Override
    public void onChannelDataLoaded(String smartUrl) {
        // A later call replaces the earlier link, and a null link is stored as given.
        this.smartUrl = smartUrl;
    }

    /**
     * Built once per successful answer, so every tab reads the same ChannelDetails.
     */
    private final class SectionsAdapter extends FragmentPagerAdapter {
        private final ChannelDetails details;

        SectionsAdapter(ChannelDetails details) {
            super(getSupportFragmentManager());
            this.details = details;
        }

        @Override
        public int getCount() {
            // The tab count comes from channelSections, while getItem maps 0 to programs, 1 to
            // play and every later position to the about tab, so the two must stay in step.
            return AppConstants.channelSections.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are string resource ids taken from channelSections and looked up in this
            // activity's resources.
            return getString(AppConstants.channelSections[position]);
        }

        @Override
        public Fragment getItem(int position) {
            // Values passed as fragment arguments survive the fragment being recreated, unlike
            // constructor fields, and each fragment reads its state from them.
            Bundle arguments = new Bundle();
            Fragment fragment;
            if (position == 0) {
                fragment = new ProgramsFragment();
                // The keys chType and chID match the intent extras this activity itself reads.
                arguments.putInt("chType", chType);
                arguments.putInt("chID", chId);
                arguments.putString("programsUrl", details.programsUrl);
                arguments.putString("programsSelectStr", details.programsSelect);
                arguments.putLong("programsFlags", details.programsFlags);
                arguments.putString("programsCookies", details.programsCookie);
                arguments.putString("channelName", details.name);
            } else if (position == 1) {
                fragment = new PlayFragment();
                arguments.putInt("chType", chType);
                arguments.putInt("chID", chId);
            } else {
                fragment = new ChannelInfoFragment();
                arguments.putString("channelAbout", details.about);
                arguments.putString("channelFreq", details.frequency);
            }
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
