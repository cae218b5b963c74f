/*
 * Adds six optional stream URLs keyed by quality label, read after the detail fields. Each one is
 * null when its key is missing, empty or "null".
 */
package com.welmenex.irib.channel.model;

import org.json.JSONObject;

public final class ChannelQualities extends ChannelDetails {

    public String quality64;
    public String quality128;
    public String quality192;
    public String quality256;
    public String quality512;
    public String quality1024;

    @Override
    public final void parseJson(JSONObject json, int channelType) {
        // super runs first, so the base and detail fields come from this same object.
        super.parseJson(json, channelType);

        quality64 = nullIfEmpty(json.optString("q64"));
        quality128 = nullIfEmpty(json.optString("q128"));
        quality192 = nullIfEmpty(json.optString("q192"));
        quality256 = nullIfEmpty(json.optString("q256"));
        quality512 = nullIfEmpty(json.optString("q512"));
        quality1024 = nullIfEmpty(json.optString("q1024"));
    }

}
