package com.welmenex.server;

import org.json.JSONException;
import org.json.JSONObject;

/** The product endpoints, computed from data/products.json ("products": id -> product). */
final class MarketEndpoints {
    private MarketEndpoints() {
    }

    static void register(ApiServer server) {
        server.register("getintro", request -> intro(server, request));
        server.register("sendcomment", request -> comment(server, request));
    }

    /** The product with the given id, or null. */
    static JSONObject product(ApiServer server, String id) throws JSONException {
        return server.data("products").getJSONObject("products").optJSONObject(id);
    }

    /** product: {"status":true,"intro":{"image","link"}}. */
    private static JSONObject intro(ApiServer server, ApiServer.Request request) throws JSONException {
        JSONObject product = product(server, request.param("product"));
        return product == null ? ApiServer.status(false, "No such product")
                : ApiServer.status(true, null).put("intro", product.getJSONObject("intro"));
    }

    /** token, product, rate (1 to 5), text: stored in the product's "comments". */
    private static JSONObject comment(ApiServer server, ApiServer.Request request) throws JSONException {
        synchronized (server) {
            JSONObject user = ProfileEndpoints.user(server, request);
            JSONObject product = product(server, request.param("product"));
            if (user == null) return ProfileEndpoints.needLogin();
            if (product == null) return ApiServer.status(false, "No such product");
            String rate = request.param("rate");
            if (!rate.matches("\\d+(\\.\\d+)?") || Double.parseDouble(rate) < 1 || Double.parseDouble(rate) > 5) {
                return ApiServer.status(false, "Rate it from 1 to 5");
            }
            product.getJSONArray("comments").put(new JSONObject().put("uid", user.get("uid"))
                    .put("name", user.get("name")).put("rate", Double.parseDouble(rate)).put("text", request.param("text")));
            return ApiServer.status(true, "Thank you for your comment");
        }
    }
}
