package com.welmenex.irib.b;

import android.support.v4.app.m;

public final class ConnectionErrors {

    /**
     * The lookup uses the tag written by showConnectionError. When no such fragment is shown, the
     * null result fails at the listener assignment and the exception is only printed.
     */
    public static void dismissConnectionError(android.support.v4.app.i fragmentManager) {
        try {
            ConnectionErrorFragment connErrorFragment = (ConnectionErrorFragment) fragmentManager
                    .a("connErrorFragment");
            connErrorFragment.listener = null;
            m transaction = fragmentManager.a();
            transaction.a(connErrorFragment);
            transaction.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showConnectionError(android.support.v4.app.i fragmentManager,
                                           RetryListener listener,
                                           int containerViewId,
                                           boolean noInternet) {
        try {
            if (fragmentManager.f()) {
                return;
            }

            ConnectionErrorFragment connectionErrorFragment = new ConnectionErrorFragment();
            connectionErrorFragment.listener = listener;
            connectionErrorFragment.noInternet = noInternet;
            m fragmentTransaction = fragmentManager.a();
            // Replaces whatever occupies the container, under the tag that dismissConnectionError
            // looks up.
            fragmentTransaction.b(containerViewId, connectionErrorFragment, "connErrorFragment");
            fragmentTransaction.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
