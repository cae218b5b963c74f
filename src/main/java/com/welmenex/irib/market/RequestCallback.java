/*
 * ApiTask calls these in declaration order, and skips onProductLoaded unless request 2 succeeded.
 */
package com.welmenex.irib.market;

import org.json.JSONObject;

/** Answers of an ApiTask, on the main thread. */
public interface RequestCallback {
    /** The answer to request 2 (getproduct) for the product. */
    void onProductLoaded(int productId, JSONObject json);

    /** Every request: its code and whether the server answered with status true. */
    void onRequestComplete(int what, boolean result);

    /**
     * Always the last call of a request, after onRequestComplete.
     */
    void onRequestFinished();
}
