/*
 * Plain record of a channel's id, name and icon URL, filled from a JSON object by parseJson using
 * the channel type.
 */
package com.welmenex.irib.channel.model;

import com.welmenex.irib.AppUtils;

import org.json.JSONObject;

public class Channel {

    public int id;
    public String name;
    public String iconUrl;

    public void parseJson(JSONObject json, int channelType) {
        id = json.optInt("_id");
        name = json.optString("name");
        // The opt getters give 0 or an empty string for missing keys instead of throwing.
        iconUrl = AppUtils.getLogoUrl(json.optString("icon"), channelType);
    }

}
