/*
 * Shows a fixed list of four channels and, when a row is tapped, opens ChannelActivity with that
 * row's channel type and id as the "chType" and "chID" extras. onCreate fills parallel arrays of
 * types, ids and localized names before the list gets its adapter, so one row position indexes all
 * three arrays.
 */
package com.welmenex.irib;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ir.base.BaseActivity;

public class WorldCupActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Order must match the entries filled into channelTypes and channelIds in onCreate.
     */
    private static int[] channelNameResIds = new int[]{
            R.string.wc_channel_tv3,
            R.string.wc_channel_varzeshtv,
            R.string.wc_channel_vareshrd,
            R.string.wc_channel_javanrd
    };
    // Channel type and channel id for each row of the list
    int[] channelTypes, channelIds;
    String[] channelNames;
    private ChannelListAdapter adapter;

    public String[] getChannelNames() {
        // Resolves each of the four resource ids at call time, so the array always holds exactly
        // four names in the same order.
        return new String[] {getLocalizedString(channelNameResIds[0]), getLocalizedString(channelNameResIds[1]),
                getLocalizedString(channelNameResIds[2]), getLocalizedString(channelNameResIds[3])};
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.wc2014_btn_layout:
                AppUtils.openMarketPage(this, "com.welmenex.football");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_worldcup);

        channelTypes = new int[4];
        channelIds = new int[4];

        channelTypes[0] = 0;
        channelIds[0] = 3;

        channelTypes[1] = 0;
        channelIds[1] = 14;

        channelTypes[2] = 1;
        channelIds[2] = 7;

        channelTypes[3] = 1;
        channelIds[3] = 6;

        channelNames = this.getChannelNames();


        adapter = new ChannelListAdapter(this, this);

        ListView list = (ListView) findViewById(R.id.list_channels);
        // A transparent cache color hint lets the layout background show through while the list
        // scrolls.
        list.setCacheColorHint(Color.TRANSPARENT);
        list.setOnItemClickListener(this);
        list.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {

        Intent in = new Intent(this, ChannelActivity.class);
        // The position indexes the arrays directly, for example row 2 sends chType 1 and chID 7.
        in.putExtra("chType", channelTypes[position]);
        in.putExtra("chID", channelIds[position]);
        startActivity(in);
    }


}
