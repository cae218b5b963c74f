/*
 * Callbacks of a FormPostTask, each with the task's operation code, such as login's 1.
 */
package com.welmenex.irib.profile;

import org.json.JSONObject;

/** Told of a FormPostTask: its start, the accepted answer, and its end. */
public interface ResponseListener {
    void onStart(int operationCode);

    void onResult(int operationCode, JSONObject result);

    void onFinish(int operationCode);
}
