/*
 * Serves messages, open reports, the latest application entry and gift codes from the in-memory
 * messages data. message/get returns a service's messages with ids above the highest one recorded
 * in "seen" for the installation and then raises that record, so a repeated call returns only
 * newer ones. A voucher gets "used_by" when it is first accepted and is refused after that.
 */
package com.welmenex.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The services library's endpoints over data/messages.json: pulled messages per service and
 * installation, the opens it reports, the latest application version, and gift codes (each usable
 * once).
 */
final class MessageEndpoints {
    private MessageEndpoints() {
    }

    static void register(ApiServer server) {
        server.register("message/get", request -> messages(server, request));
        server.register("message/message-open", request -> report(server, "message_opens", request));
        server.register("message/link-open", request -> report(server, "link_opens", request));
        server.register("application/latest", request -> {
            JSONObject application = find(server, "applications", "code", request.param("code"));
            return application == null ? ApiServer.status(false, "Unknown application")
                    : new JSONObject(application.toString()).put("status", true);
        });
        server.register("voucher/check", request -> voucher(server, request));
    }

    private static JSONObject data(ApiServer server) {
        return server.data("messages");
    }

    private static JSONObject find(ApiServer server, String list, String key, String value) throws JSONException {
        JSONArray items = data(server).getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString(key).equals(value)) return items.getJSONObject(i);
        }
        return null;
    }

    /** installation_id, service_id: the service's messages newer than the installation has had. */
    private static JSONObject messages(ApiServer server, ApiServer.Request request) throws JSONException {
        synchronized (server) {
            JSONObject seen = data(server).getJSONObject("seen");
            int last = seen.optInt(request.param("installation_id"));
            int newest = last;
            JSONArray all = data(server).getJSONArray("messages");
            JSONArray messages = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject message = all.getJSONObject(i);
                int id = message.getInt("message_id");
                if (message.optString("service_id").equals(request.param("service_id")) && id > last) {
                    messages.put(message);
                    newest = Math.max(newest, id);
                }
            }
            seen.put(request.param("installation_id"), newest);
            return ApiServer.status(true, null).put("messages", messages);
        }
    }

    /** installation_id, message_id: kept in the list. */
    private static JSONObject report(ApiServer server, String list, ApiServer.Request request) throws JSONException {
        synchronized (server) {
            data(server).getJSONArray(list).put(new JSONObject()
                    .put("installation_id", request.param("installation_id"))
                    .put("message_id", request.param("message_id")));
            return ApiServer.status(true, null);
        }
    }

    /** code, service_id, user_id: a code of the service that nobody has used yet. */
    private static JSONObject voucher(ApiServer server, ApiServer.Request request) throws JSONException {
        synchronized (server) {
            JSONObject voucher = find(server, "vouchers", "code", request.param("code"));
            if (voucher == null || !voucher.optString("service_id").equals(request.param("service_id"))) {
                return ApiServer.status(false, "This gift code is not valid");
            }
            if (voucher.has("used_by")) return ApiServer.status(false, "This gift code was already used");
            voucher.put("used_by", request.param("user_id"));
            return ApiServer.status(true, "Gift code accepted");
        }
    }
}
