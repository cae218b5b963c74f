/*
 * Answers the product requests from the in-memory products data: getproduct returns a copy of a
 * product without its owners and comments, plus an owns flag for the token's user, getintro
 * returns its intro, and sendcomment appends a rated comment from a signed-in user, under the
 * server's lock.
 */
package com.welmenex.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product endpoints, computed from data/products.json ("products": id -> product, with the
 * uids of the users who own it in "owners").
 */
final class MarketEndpoints {
    private MarketEndpoints() {
    }

    static void register(ApiServer server) {
        server.register("getproduct", request -> product(server, request));
        server.register("getintro", request -> intro(server, request));
        server.register("sendcomment", request -> comment(server, request));
    }

    /** The product with the given id, or null. */
    static JSONObject product(ApiServer server, String id) throws JSONException {
        return server.data("products").getJSONObject("products").optJSONObject(id);
    }

    /** product, and token where logged in: the product with its files and whether the user owns it. */
    private static JSONObject product(ApiServer server, ApiServer.Request request) throws JSONException {
        synchronized (server) {
            JSONObject product = product(server, request.param("product"));
            if (product == null) return ApiServer.status(false, "No such product");
            JSONObject user = ProfileEndpoints.user(server, request);
            JSONArray owners = product.getJSONArray("owners");
            boolean owns = false;
            for (int i = 0; user != null && i < owners.length(); i++) {
                owns |= owners.getString(i).equals(user.getString("uid"));
            }
            JSONObject answer = new JSONObject(product.toString()).put("owns", owns);
            answer.remove("owners");
            answer.remove("comments");
            return ApiServer.status(true, null).put("product", answer);
        }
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
