/*
 * Receives taps on ConnectionErrorFragment's retry button so the caller can resend.
 */
package com.welmenex.irib.b;

public interface RetryListener {

    void onRetry();
}
