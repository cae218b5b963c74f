/*
 * Market numbers are 1-based: GOOGLE_PLAY is 2, so its format is URL_FORMATS[1]. A number outside
 * 1 to 5 indexes outside the array.
 */
package com.welmenex.utils;

/**
 * The app's page in each market: URL_FORMATS[market - 1], with the package name for %s.
 */
public final class MarketLinks {
    public static final String[] URL_FORMATS = {
            "http://market1.example/app/%s",
            "https://play.google.com/store/apps/details?id=%s",
            "http://market3.example/apps/%s",
            "http://market4.example/app/%s",
            "http://market5.example/details/%s"
    };

    /**
     * The constants follow the order of URL_FORMATS, each one above its index.
     */
    public static final class Market {
        public static final int FIRST = 1;
        public static final int GOOGLE_PLAY = 2;
        public static final int THIRD = 3;
        public static final int FOURTH = 4;
        public static final int FIFTH = 5;
    }
}
