/*
 * Adapts WorldCupActivity's parallel arrays channelNames, channelIds and channelTypes to list
 * rows. The arrays are read on every call, so all three must have the same length and the same
 * order. A type of 1 shows the radio icon, and any other value, 0 included, shows the TV icon.
 */
package com.welmenex.irib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** Rows of WorldCupActivity: each channel's name beside the icon of its type (TV or radio). */
public class ChannelListAdapter extends BaseAdapter {
    private final Context context;
    private final WorldCupActivity owner;

    public ChannelListAdapter(Context context, WorldCupActivity owner) {
        this.context = context;
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // The count comes from channelNames alone, so a shorter channelIds or channelTypes throws
        // on the last rows.
        return owner.channelNames.length;
    }

    @Override
    public Object getItem(int position) {
        return owner.channelNames[position];
    }

    @Override
    public long getItemId(int position) {
        return owner.channelIds[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one. Otherwise it inflates channels_row
        // without attaching it, because the ListView attaches rows itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.channels_row, parent, false);
        ((TextView) row.findViewById(R.id.channel_name)).setText(owner.channelNames[position]);
        ((ImageView) row.findViewById(R.id.channel_logo))
                .setImageResource(owner.channelTypes[position] == 1 ? R.drawable.rd_bw : R.drawable.tv_bw);
        return row;
    }
}
