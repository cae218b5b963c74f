/*
 * Offers play buttons for one channel's streams. onCreateView inflates a radio or TV layout by
 * channel type, hides the smart button and starts a MarketRequest for the channel's links.
 * onMarketNetworkRequestSuccess later fills the URL fields from the response and shows a button
 * for each non-null link. A click maps the button id to its stored URL and goes through
 * playWithNetworkCheck, which asks for confirmation when offline and then calls play. The smart
 * link opens the in-app player, every other link goes to an external app through an ACTION_VIEW
 * intent, and the host activity, which must implement ChannelDataCallbacks, is given the smart URL
 * once the links arrive.
 */
package com.welmenex.irib.channel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmenex.irib.AnalyticsLogger;
import com.welmenex.irib.AppConstants;
import com.welmenex.irib.AppUtils;
import com.welmenex.irib.InstallActivity;
import com.welmenex.irib.R;
import com.welmenex.irib.channel.model.ChannelQualities;
import com.welmenex.irib.channel.model.ChannelSources;
import com.welmenex.irib.b.MarketRequest;

import ir.yrajabi.BetterActivity;
import ir.yrajabi.BetterFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlayFragment extends BetterFragment implements View.OnClickListener, MarketRequest.MarketRequestListener {
    ChannelDataCallbacks callbacks;
    /**
     * Both are set from each successful response; infoHtml is shown only when disabled is true.
     */
    boolean disabled;
    String infoHtml;
    View loadingView;
    View smartButton;
    /**
     * The links start as empty strings, so a click before data arrives yields a link that
     * playWithNetworkCheck drops. After a response they may be null, which hides the matching
     * button.
     */
    private String smartUrl = "";
    private String veryLowUrl = "";
    private String lowUrl = "";
    private String normalUrl = "";
    private String highUrl = "";
    private String veryHighUrl = "";
    private String ultraUrl = "";
    private String server1Url = "";
    private String server2Url = "";
    private String server3Url = "";
    private int chType;
    private int chId;

    /**
     * A null link hides the button; any other link, even an empty one, shows it with this fragment
     * as its click handler.
     */
    private void setupButton(View rootView, int buttonId, String url) {
        View button = rootView.findViewById(buttonId);
        if (url == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        }
    }

    /**
     * Asks the package manager for the package's info; NameNotFoundException means it is not
     * installed.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            getActivity().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    private void playWithNetworkCheck(final String url, final boolean inAppPlayer) {
        // Don't play empty links
        if (url.length() < 2) {
            return;
        }

        // Confirm to play if network is not available
        if (!AppUtils.isNetworkConnected(getActivity())) {
            // When offline the user may still confirm being connected; the listener given here
            // plays the same link with the same player choice.
            BetterActivity.showConfirmDialog(
                    getActivity(),
                    0, R.string.dialog_network_unavailable, R.string.dialog_cancel, R.string.dialog_im_connected,
                    0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            play(url, inAppPlayer);
                        }
                    }, null, true);
        } else {
            play(url, inAppPlayer);
        }
    }

    /**
     * inAppPlayer is true only for the smart button, whose link goes straight to
     * AppUtils.startPlayer with no check for installed apps.
     */
    public void play(String url, boolean inAppPlayer) {
        if (inAppPlayer) {
            // Launch player activity
            AppUtils.startPlayer(getActivity(), "", url, null);
        } else {
            // mms links need one of the known external players
            boolean existsMxPlayer = true;
            // Only mms links require one of five listed player packages; any other scheme counts
            // as playable and is left to the system's intent resolution.
            if (url.startsWith("mms")) {
                existsMxPlayer =
                        isAppInstalled("com.mxtech.videoplayer.ad") ||
                                isAppInstalled("com.mxtech.videoplayer.pro") ||
                                isAppInstalled("me.abitno.vplayer.t") ||
                                isAppInstalled("com.daroonplayer.dsplayer") ||
                                isAppInstalled("com.daroonsoft.player");
            }
            if (!existsMxPlayer) {
                startActivity(new Intent(getActivity(), InstallActivity.class));
            } else {
                // External player intent
                Intent playerIntent = new Intent(Intent.ACTION_VIEW);
                playerIntent.setData(Uri.parse(url));
                // NEW_TASK starts the player in its own task, and SINGLE_TOP reuses an instance
                // that is already on top.
                playerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // Start external player
                    startActivity(playerIntent);
                    // The play is logged only after startActivity returns without throwing.
                    AnalyticsLogger.logChannelPlay(chType, chId, "External");
                } catch (ActivityNotFoundException e) {
                    // If no installed app handles the link, the install screen is shown instead.
                    startActivity(new Intent(getActivity(), InstallActivity.class));
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast makes a host without ChannelDataCallbacks fail at attach time with a clear
            // message rather than later, when data loads.
            callbacks = (ChannelDataCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ChannelDataCallbacks.");
        }
    }

    @Override
    public void onClick(View v) {
        // Unknown ids leave url empty and inAppPlayer false, so the click is dropped by the length
        // check in playWithNetworkCheck. A null link is passed through AppUtils.orDefault with an
        // empty default before that check.
        String url = "";
        boolean inAppPlayer = false;
        switch (v.getId()) {
            case R.id.quality_smart_btn:
                url = smartUrl;
                inAppPlayer = true;
                break;
            case R.id.quality_server1_btn:
                url = server1Url;
                break;
            case R.id.quality_server2_btn:
                url = server2Url;
                break;
            case R.id.quality_server3_btn:
                url = server3Url;
                break;
            case R.id.quality_verylow_btn:
                url = veryLowUrl;
                break;
            case R.id.quality_low_btn:
                url = lowUrl;
                break;
            case R.id.quality_normal_btn:
                url = normalUrl;
                break;
            case R.id.quality_high_btn:
                url = highUrl;
                break;
            case R.id.quality_veryhigh_btn:
                url = veryHighUrl;
                break;
            case R.id.quality_ultra1_btn:
                url = ultraUrl;
                break;
            default:
                break;
        }

        // Start playing if network is available
        playWithNetworkCheck(AppUtils.orDefault(url, ""), inAppPlayer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        // Main arguments
        if (arguments != null) {
            // Missing keys default to type 0 and channel id 1; with no arguments at all, both
            // fields stay 0.
            chType = arguments.getInt("chType", 0);
            chId = arguments.getInt("chID", 1);
        }
    }

    /**
     * Type 1 uses the radio layout and all other types the TV layout. The success callback looks
     * up the three server buttons for type 1 and the six quality buttons otherwise, so each layout
     * must hold the matching ids. The table name sent in the request comes from
     * AppConstants.typeKeys indexed by chType.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate((chType == 1) ? R.layout.fragment_play_radio : R.layout.fragment_play_tv, container, false);

        loadingView = rootView.findViewById(R.id.channel_data_loading);

        // Setup smart button
        smartButton = rootView.findViewById(R.id.quality_smart_btn);
        // The smart button stays hidden until a response carries a non-null smart link.
        smartButton.setVisibility(View.GONE);
        smartButton.setOnClickListener(this);

        // Fetch Channel Qualities
        String tableName = AppConstants.typeKeys[chType];
        Map<String, String> itemData = new HashMap<>();
        itemData.put("table", tableName);
        itemData.put("id", String.valueOf(chId));
        itemData.put("onlyLinks", "1");
        // This fragment is the request's listener, so its result arrives in one of the three
        // onMarketNetwork callbacks below; loadingView is handed to the request as well.
        MarketRequest request = new MarketRequest(getActivity(), itemData,
                7, this, loadingView);
        request.fetch(BetterActivity.getRequestTag(), true, 60);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Callbacks are cleared on detach, which is why the success handler checks for null before
        // notifying.
        callbacks = null;
    }

    @Override
    public boolean onMarketNetworkRequestConnectionError(int requestID) {
        // Connection errors and failures change nothing here: the smart button stays hidden and
        // the links keep their previous values.
        return false;
    }

    @Override
    public boolean onMarketNetworkRequestFail(int requestID, boolean nullResponse) {
        return false;
    }

    @Override
    public void onMarketNetworkRequestSuccess(int requestID, JSONObject response) {
        // Make sure the Fragment is attached to an activity
        if (!isAdded()) {
            // Once the fragment is no longer added, getView() below may return null, so a late
            // response is ignored.
            return;
        }

        disabled = response.optBoolean("disabled");
        infoHtml = response.optString("infoHtml");

        // Get Qualities httpUrl and enable smart button. Without stream data, as for a disabled
        // channel, every link stays null.
        JSONArray streams = response.optJSONArray("streamdata");
        // Only the first entry of streamdata is used; a missing array or a first entry that is not
        // an object gives an empty object, so the parsers still run.
        JSONObject streamData = streams != null && streams.optJSONObject(0) != null ? streams.optJSONObject(0) : new JSONObject();

        // Type 1 links come as three sources plus an m3u8 link; all other types come as six
        // quality fields plus an m3u8 link.
        if (chType == 1) {
            ChannelSources channelSources = new ChannelSources();
            channelSources.parseJson(streamData, chType);
            smartUrl = channelSources.m3u8Url;
            server1Url = channelSources.source1;
            server2Url = channelSources.source2;
            server3Url = channelSources.source3;
        } else {
            ChannelQualities channelQualities = new ChannelQualities();
            channelQualities.parseJson(streamData, chType);
            smartUrl = channelQualities.m3u8Url;
            veryLowUrl = channelQualities.quality64;
            lowUrl = channelQualities.quality128;
            normalUrl = channelQualities.quality192;
            highUrl = channelQualities.quality256;
            veryHighUrl = channelQualities.quality512;
            ultraUrl = channelQualities.quality1024;
        }

        if (smartUrl != null) {
            smartButton.setVisibility(View.VISIBLE);
        }

        View rootView = getView();

        if (chType == 1) {
            setupButton(rootView, R.id.quality_server1_btn, server1Url);
            setupButton(rootView, R.id.quality_server2_btn, server2Url);
            setupButton(rootView, R.id.quality_server3_btn, server3Url);
        } else {
            setupButton(rootView, R.id.quality_verylow_btn, veryLowUrl);
            setupButton(rootView, R.id.quality_low_btn, lowUrl);
            setupButton(rootView, R.id.quality_normal_btn, normalUrl);
            setupButton(rootView, R.id.quality_high_btn, highUrl);
            setupButton(rootView, R.id.quality_veryhigh_btn, veryHighUrl);
            setupButton(rootView, R.id.quality_ultra1_btn, ultraUrl);
        }

        // Set disabled channel info
        if (disabled) {
            // An exception in showing the info is printed and does not stop the notification
            // below.
            try {
                TextView text = (TextView) getView().findViewById(R.id.quality_select_info);
                AppUtils.setTextOrHide(text, Html.fromHtml(infoHtml));
                text.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Notify activity
        if (callbacks != null) {
            // The smart URL, which may be null, is passed on only after every button has been set
            // up.
            callbacks.onChannelDataLoaded(smartUrl);
        }
    }
}
