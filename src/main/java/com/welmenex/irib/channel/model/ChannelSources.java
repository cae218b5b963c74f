/*
 * Adds three optional source URLs to the channel details. Each one is null when its s1, s2 or s3
 * key is missing, empty or "null".
 */
package com.welmenex.irib.channel.model;

import org.json.JSONObject;

public final class ChannelSources extends ChannelDetails {

    public String source1;
    public String source2;
    public String source3;

    @Override
    public final void parseJson(JSONObject json, int channelType) {
        super.parseJson(json, channelType);

        source1 = nullIfEmpty(json.optString("s1"));
        source2 = nullIfEmpty(json.optString("s2"));
        source3 = nullIfEmpty(json.optString("s3"));
    }

}
