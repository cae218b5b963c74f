/*
 * Adds description and program fields to the channel record, parsed from the same JSON object
 * right after the base fields. nullIfEmpty turns empty text, or the text "null", into null, so
 * callers can check these optional values against null.
 */
package com.welmenex.irib.channel.model;

import org.json.JSONObject;

public class ChannelDetails extends Channel {

    public String about;
    public String intro;
    public String frequency;
    public String programsUrl;
    public String programsSelect;
    public long programsFlags;
    public String programsCookie;
    public String m3u8Url;

    public static String nullIfEmpty(String s) {
        // org.json's optString gives the text "null" for a JSON null value, so that text counts as
        // absent. Example: "null" and "" return null, while "abc" returns "abc".
        if (s != null && !s.equals("null") && !s.equals("")) {
            return s;
        }
        return null;
    }

    @Override
    public void parseJson(JSONObject json, int channelType) {
        super.parseJson(json, channelType);

        about = json.optString("about");
        frequency = json.optString("freq");
        intro = json.optString("intro");
        programsUrl = nullIfEmpty(json.optString("programs_url"));
        programsSelect = nullIfEmpty(json.optString("programs_select"));
        programsFlags = json.optLong("programs_flags");
        // programsCookie keeps an empty string when the key is absent, unlike the fields passed
        // through nullIfEmpty.
        programsCookie = json.optString("programs_cookie");
        m3u8Url = nullIfEmpty(json.optString("m3u8"));
    }

}
