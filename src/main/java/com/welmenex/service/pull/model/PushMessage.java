/*
 * fromJson sets every field, so a reused object keeps nothing from an earlier message.
 */
package com.welmenex.service.pull.model;

import org.json.JSONObject;

/** A message of message/get; a text the server left out is "". */
public class PushMessage {
    public int messageId;
    public String title;
    public String headline;
    public String body;
    public String thumb;
    public String image;
    public String link;

    public void fromJson(JSONObject json) {
        // A missing or non-numeric message_id becomes 0.
        messageId = json.optInt("message_id");
        // The opt methods never throw, so a partial object still parses.
        title = json.optString("title");
        headline = json.optString("headline");
        body = json.optString("body");
        thumb = json.optString("thumb");
        image = json.optString("image");
        link = json.optString("link");
    }
}
