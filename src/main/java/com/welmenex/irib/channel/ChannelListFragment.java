/*
 * Shows a grid of channels for one channel type and category, both taken from the fragment
 * arguments. ensureChannels binds the list it already holds, or starts a request through
 * loadChannels when that list is empty. The request answers through the MarketRequest listener
 * callbacks. On success the shared channels list is refilled and a new adapter is bound. On
 * failure the fragment shows a retry view or an empty-list message. A tap on a card either returns
 * the channel to the calling activity as a result or opens the channel page. onCreate reads the
 * arguments before onCreateView starts the first load.
 */
package com.welmenex.irib.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmenex.irib.AppUtils;
import com.welmenex.irib.R;
import com.welmenex.irib.channel.model.Channel;
import com.welmenex.irib.b.ConnectionErrors;
import com.welmenex.irib.b.MarketRequest;
import com.welmenex.irib.b.RetryListener;
import com.welmenex.irib.ui.BaseFragment;

import ir.yrajabi.BetterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelListFragment extends BaseFragment implements
        RetryListener,
        MarketRequest.MarketRequestListener,
        ChannelAdapter.OnChannelClickListener {

    private RecyclerView recyclerView;
    /**
     * The adapter shares this list. A successful response clears and refills it, and
     * onChannelClick reads it to turn a card position into a channel.
     */
    List<Channel> channels;
    /**
     * When true, a tap hands the channel back as an activity result instead of opening the channel
     * page.
     */
    boolean calledFromWidget;
    /**
     * Selects the table sent to the server, and is also passed to Channel parsing and to the
     * channel page.
     */
    int channelType;
    int channelCategory;

    private void ensureChannels() {
        // The list is created before any request starts, so the success callback can always clear
        // it and add to it.
        if (channels == null) {
            channels = new ArrayList<>();
        }

        // A list that still holds channels, for example when the view is recreated while the
        // fragment instance keeps its fields, is shown with no network call.
        if (channels.size() > 0) {
            showChannels();
        } else {
            // The first load passes true here, which reaches fetch as a false cache flag.
            loadChannels(true);
        }
    }

    private void showChannels() {
        ChannelAdapter adapter = new ChannelAdapter(getActivity(), channels, this);

        recyclerView.setAdapter(adapter);
    }

    private void loadChannels(boolean preventCache) {
        showLoading();

        Map<String, String> arguments = new HashMap<>();
        String ct;
        // A value outside 0 to 3 falls into default and asks for tv.
        switch (channelType) {
            case 0:
            default:
                ct = "tv";
                break;

            case 1:
                ct = "radio";
                break;

            case 2:
                ct = "webcam";
                break;

            case 3:
                ct = "provider";
                break;
        }
        // Example: channelType 1 with channelCategory 4 sends table=radio and cat=4.
        arguments.put("table", ct);
        arguments.put("cat", String.valueOf(channelCategory));
        final MarketRequest request = new MarketRequest(
                getContext(),
                arguments,
                25,
                this,
                false
        );
        // The cache argument is the negation of preventCache, so the first load sends false and a
        // refresh sends true.
        request.fetch(BetterActivity.getRequestTag(), !preventCache, 1440);
    }

    @Override
    protected final void refresh() {
        loadChannels(false);
    }

    @Override
    public final void onChannelClick(int cardPos) {
        // cardPos indexes this same list, because showChannels built the adapter over it.
        Channel c = channels.get(cardPos);

        // Prepare the "result" intent
        Intent rt = new Intent();
        // The channel id goes out as chID in both branches.
        rt.putExtra("chID", c.id);

        // When opened from a widget, the icon URL is added, the result is set and the activity
        // finishes, so the caller gets the chosen channel.
        if (calledFromWidget) {
            rt.putExtra("chIcon", c.iconUrl);
            getActivity().setResult(Activity.RESULT_OK, rt);
            getActivity().finish();
        } else {
            // Open the channel page
            rt.setClass(getActivity(), ChannelActivity.class);
            // The channel page receives the type as chType along with the id.
            rt.putExtra("chType", channelType);
            startActivity(rt);
        }
    }

    @Override
    public final void onRetry() {
        // The error view is removed first. ensureChannels then reloads only if the list is still
        // empty.
        ConnectionErrors.dismissConnectionError(getChildFragmentManager());
        ensureChannels();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // With no arguments the fields keep their defaults: type 0 (tv), category 0, and not
        // opened from a widget.
        if (bundle != null) {
            channelType = bundle.getInt("chType", 0);
            channelCategory = bundle.getInt("chCat", 0);
            calledFromWidget = bundle.getBoolean("calledFromWidget", false);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_list_recycler, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.base_list);
        // Tells the RecyclerView that changes to the adapter's content don't change the view's own
        // size.
        recyclerView.setHasFixedSize(true);

        // The column count comes from a resource integer, so it can differ between configurations.
        GridLayoutManager layoutManager = new GridLayoutManager(
                getActivity(),
                getResources().getInteger(R.integer.cards_span_count)
        );

        recyclerView.setLayoutManager(layoutManager);

        // General init
        initViews(v);
        initRefresh();
        // This must run after recyclerView is assigned, because showChannels sets the adapter on
        // it.
        ensureChannels();

        // Put Native Banner
        ViewGroup banner = (ViewGroup) v.findViewById(R.id.ad);
        AppUtils.loadNativeBannerAd(getContext(), banner, "YOUR_AD_ZONE_ID");

        return v;
    }

    @Override
    public final boolean onMarketNetworkRequestConnectionError(int type) {
        // The callback can arrive after the fragment has left its activity. The UI is touched only
        // while the fragment is attached, and the attached state is returned to the request.
        final boolean attached = getActivity() != null && isAdded();
        if (attached) {
            hideLoading();
            ConnectionErrors.showConnectionError(
                    getChildFragmentManager(),
                    this,
                    R.id.list_container,
                    true
            );
        }
        return attached;
    }

    @Override
    public final boolean onMarketNetworkRequestFail(int type, boolean nullResponse) {
        final boolean attached = getActivity() != null && isAdded();
        if (attached) {
            hideLoading();

            // After a null or unreadable response the retry error view appears. When the server
            // answers status false, only the empty-list message is shown.
            if (nullResponse) {
                ConnectionErrors.showConnectionError(
                        getChildFragmentManager(),
                        this,
                        R.id.list_container,
                        false
                );
            } else {
                View view = getView();
                view.findViewById(R.id.list_empty_info).setVisibility(View.VISIBLE);
            }
        }
        return attached;
    }

    @Override
    public final void onMarketNetworkRequestSuccess(int type, JSONObject response) {
        hideLoading();

        // Clearing first means that a response with no streamlist leaves an empty grid.
        channels.clear();

        // A parse error stops at the element that fails. Channels added before it are kept and
        // still shown.
        try {
            JSONArray a = response.optJSONArray("streamlist");
            // optJSONArray returns null when streamlist is missing or is not an array, so the list
            // stays empty.
            if (a != null) {
                for (int i = 0; i < a.length(); i++) {
                    JSONObject p = a.getJSONObject(i);
                    Channel channel = new Channel();
                    channel.parseJson(p, channelType);
                    channels.add(channel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new adapter is built after every response, always over the same list.
        showChannels();
    }

}
