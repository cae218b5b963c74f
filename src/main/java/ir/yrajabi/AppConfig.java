/*
 * Global switches and the request URL rewrite; the two flags are plain mutable statics.
 */
package ir.yrajabi;

public final class AppConfig {
    /** Asks the server for channels that may be shown outside the country too. */
    public static boolean exportable = false;
    /** Plays products without showing their intro image first. */
    public static boolean introDisabled = false;

    /**
     * The setting api.base (a system property such as http://127.0.0.1:8099), where set,
     * replaces scheme and host of a request URL; otherwise the URL stays as written.
     */
    public static String apiUrl(String url) {
        String base = System.getProperty("api.base");
        return base == null ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", base);
    }
}
