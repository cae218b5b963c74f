/*
 * Reads the intro's two fields from a JSON object in parse, which the caller runs after
 * construction.
 */
package com.welmenex.irib.market.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's intro, shown before its video plays: an image and the link it opens. */
public class ProductIntro {
    public String image;
    public String link;

    public void parse(JSONObject json) throws JSONException {
        // A missing image throws JSONException before link is read, so both fields keep their
        // earlier values.
        image = json.getString("image");
        link = json.optString("link", null);
    }
}
