/*
 * Binds a list of channels to grid cards: each card shows the channel name and an icon that Glide
 * loads from the channel's icon URL. A tap on a card reports that card's adapter position through
 * the click listener. The adapter keeps the list reference it was given, so the caller can turn a
 * reported position back into a channel from the same list.
 */
package com.welmenex.irib.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welmenex.irib.R;
import com.welmenex.irib.channel.model.Channel;

import java.util.List;

public final class ChannelAdapter extends RecyclerView.Adapter {

    /**
     * Receives the position of the tapped card in the adapter, and the receiver maps that position
     * back into its own list.
     */
    public interface OnChannelClickListener {
        void onChannelClick(int cardPos);
    }

    private Context context;
    private List<Channel> channels;
    private OnChannelClickListener listener;

    public ChannelAdapter(Context context, List<Channel> channels,
            OnChannelClickListener listener) {
        this.context = context;
        this.channels = channels;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no cards.
        if (channels != null) {
            return channels.size();
        }
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing false for attach lets the RecyclerView attach the view itself while the card
        // still takes the parent's layout params.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.channels_card_item,
                viewGroup,
                false);
        // Each holder gets the listener, so a click can be reported without going through the
        // adapter.
        return new ChannelViewHolder(view, listener);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ChannelViewHolder instances.
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;

        Channel channel = channels.get(position);
        channelViewHolder.nameView.setText(channel.name);

        // Glide loads the icon asynchronously; binding a recycled holder replaces the earlier load
        // aimed at the same image view.
        Glide.with(context)
                .load(channel.iconUrl)
                .into(channelViewHolder.logoView);
    }

    /**
     * Caches the logo and name views of one card so binding skips repeated lookups, and handles
     * clicks on that card.
     */
    public static final class ChannelViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        ImageView logoView;
        TextView nameView;
        public OnChannelClickListener listener;

        public ChannelViewHolder(View v, OnChannelClickListener listener) {
            super(v);

            logoView = (ImageView) v.findViewById(R.id.channel_logo);
            nameView = (TextView) v.findViewById(R.id.channel_name);
            this.listener = listener;

            // The card's root view takes the click, so a tap anywhere on the card counts.
            v.setOnClickListener(this);
        }

        @Override
        public final void onClick(View cardClickView) {
            // getAdapterPosition is read when the click happens, so a recycled card reports the
            // index it shows now.
            listener.onChannelClick(getAdapterPosition());
        }
    }

}
