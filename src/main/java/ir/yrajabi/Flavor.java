/*
 * Compile-time constants that select flavour behaviour; all are false here, so every branch
 * guarded by one of them is skipped.
 */
package ir.yrajabi;

/**
 * The build flavor: at most one of these is true. None is in this build, so the app falls back
 * to the first market.
 */
public final class Flavor {
    /**
     * Being static final, each is inlined where it is used, so changing one needs a rebuild of the
     * code that uses it.
     */
    public static final boolean DIRECT_DOWNLOAD = false;
    public static final boolean MCI = false;
    public static final boolean TCI = false;
    public static final boolean FIRST_MARKET = false;
    public static final boolean THIRD_MARKET = false;
    public static final boolean FOURTH_MARKET = false;
    public static final boolean GOOGLE_PLAY = false;
    public static final boolean FIFTH_MARKET = false;
}
