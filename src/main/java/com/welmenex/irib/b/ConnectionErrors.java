/*
 * Adds and removes the connection error fragment in a given container, under the single tag
 * connErrorFragment that ties the two calls together. Every failure is caught and printed, so
 * neither call throws to its caller.
 */
package com.welmenex.irib.b;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class ConnectionErrors {

    public static void dismissConnectionError(FragmentManager fragmentManager) {
        try {
            // A missing fragment leaves this null, so the next line throws and the catch below
            // turns the call into a no-op.
            ConnectionErrorFragment connErrorFragment = (ConnectionErrorFragment) fragmentManager
                    .findFragmentByTag("connErrorFragment");
            connErrorFragment.listener = null;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(connErrorFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showConnectionError(FragmentManager fragmentManager,
                                           RetryListener listener,
                                           int containerViewId,
                                           boolean noInternet) {
        try {
            // Committing after state is saved would throw IllegalStateException, so nothing is
            // shown in that case.
            if (fragmentManager.isStateSaved()) {
                return;
            }

            ConnectionErrorFragment connectionErrorFragment = new ConnectionErrorFragment();
            connectionErrorFragment.listener = listener;
            connectionErrorFragment.noInternet = noInternet;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes whatever the container held, and the tag must match the one
            // dismissConnectionError looks up.
            fragmentTransaction.replace(containerViewId, connectionErrorFragment, "connErrorFragment");
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
