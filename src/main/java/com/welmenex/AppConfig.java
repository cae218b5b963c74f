/*
 * Static values the service jobs read: a fixed service id and code, and a version code that stays
 * 0 until init() copies it from App.
 */
package com.welmenex;

import com.welmenex.irib.App;

/** What the services library's jobs send for this app: its service id, version code and code. */
public final class AppConfig {
    /** The app's service id on the server (GiftCodeFragment sends it too). */
    private static final int SERVICE_ID = 3;
    /** The app's code for application/latest: its package. */
    private static final String CODE = "com.welmenex.irib";
    private static int version;

    private AppConfig() {
    }

    /**
     * Call only after App.onCreate has set its instance, because App.getVersionCode reads that
     * instance.
     */
    public static void init() {
        version = App.getVersionCode();
    }

    public static int getServiceId() {
        return SERVICE_ID;
    }

    public static int getVersion() {
        return version;
    }

    public static String getCode() {
        return CODE;
    }
}
