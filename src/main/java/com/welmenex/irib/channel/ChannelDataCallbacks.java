package com.welmenex.irib.channel;

/** Implemented by the activity that hosts PlayFragment. */
public interface ChannelDataCallbacks {
    /** The channel's links are in; smartUrl is its smart (in-app player) link, may be null. */
    void onChannelDataLoaded(String smartUrl);
}
