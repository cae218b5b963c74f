package com.welmenex.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The channel endpoints, computed from data/channels.json: one array of channels per table
 * ("tv", "radio", "webcam"), each channel with its "_id", category "cat", details and a "links"
 * object of stream links.
 * The program pages that the channels' programs_url point at come from data/programs.json: per
 * table and channel id, a week's programs as [days, start time, name, length in minutes], days
 * the digits of the days it runs on (Saturday 0 to Friday 6).
 */
final class ChannelEndpoints {
    private ChannelEndpoints() {
    }

    static void register(ApiServer server) {
        server.register("getstreamlist", request -> streamList(server, request));
        server.register("getstreamdata", request -> streamData(server, request));
        server.register("programs", request -> programs(server, request));
    }

    /** The channels of a table, or null for an unknown table. */
    static JSONArray channels(ApiServer server, String table) {
        return server.data("channels").optJSONArray(table);
    }

    /** The channel of a table with the given id, or null. */
    static JSONObject channel(ApiServer server, String table, String id) throws JSONException {
        JSONArray channels = channels(server, table);
        for (int i = 0; channels != null && i < channels.length(); i++) {
            if (channels.getJSONObject(i).getString("_id").equals(id)) return channels.getJSONObject(i);
        }
        return null;
    }

    /**
     * table, cat: {"status":true,"streamlist":[{"_id","name","icon"}..]}; status false when none.
     * Category 0 (what a caller naming no category sends, as the widget's channel choice) is all.
     */
    private static JSONObject streamList(ApiServer server, ApiServer.Request request) throws JSONException {
        JSONArray channels = channels(server, request.param("table"));
        JSONArray list = new JSONArray();
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            if (request.param("cat").equals("0") || channel.getString("cat").equals(request.param("cat"))) {
                list.put(new JSONObject().put("_id", channel.get("_id")).put("name", channel.get("name"))
                        .put("icon", channel.get("icon")));
            }
        }
        return list.length() == 0 ? ApiServer.status(false, null)
                : ApiServer.status(true, null).put("streamlist", list);
    }

    /**
     * table, id, onlyLinks: {"status":true,"disabled","infoHtml","streamdata":[channel]}, the channel
     * with its details and links, or with only "_id" and its links when onlyLinks is 1.
     */
    private static JSONObject streamData(ApiServer server, ApiServer.Request request) throws JSONException {
        JSONObject channel = channel(server, request.param("table"), request.param("id"));
        if (channel == null) return ApiServer.status(false, null);
        JSONObject data = new JSONObject().put("_id", channel.get("_id"));
        boolean onlyLinks = request.param("onlyLinks").equals("1");
        for (Iterator<String> keys = channel.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!onlyLinks && !key.equals("links")) data.put(key, channel.get(key));
        }
        JSONObject links = channel.getJSONObject("links");
        for (Iterator<String> keys = links.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, links.get(key));
        }
        return ApiServer.status(true, null).put("disabled", channel.optBoolean("disabled"))
                .put("infoHtml", channel.optString("infoHtml")).put("streamdata", new JSONArray().put(data));
    }

    /**
     * table, id: the channel's program page as HTML, a table "dayN" for each day N from 0 to 8
     * (Saturday 0; 7 and 8 are the next Saturday and Sunday, which DAY+ and DAY++ reach on
     * Fridays), with a row of time, name and length per program of that day; not found when the
     * channel has no programs.
     */
    private static String programs(ApiServer server, ApiServer.Request request) throws JSONException {
        JSONObject table = server.data("programs").optJSONObject(request.param("table"));
        JSONArray programs = table == null ? null : table.optJSONArray(request.param("id"));
        if (programs == null) return null;
        StringBuilder html = new StringBuilder("<html><body>");
        for (int day = 0; day <= 8; day++) {
            html.append("<table id=\"day").append(day).append("\">");
            for (int i = 0; i < programs.length(); i++) {
                JSONArray program = programs.getJSONArray(i);
                if (program.getString(0).indexOf('0' + day % 7) < 0) continue;
                html.append("<tr>");
                for (int field = 1; field < program.length(); field++) {
                    html.append("<td>").append(program.getString(field)).append("</td>");
                }
                html.append("</tr>");
            }
            html.append("</table>");
        }
        return html.append("</body></html>").toString();
    }
}
