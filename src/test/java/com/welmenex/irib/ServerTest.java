/*
 * Starts the stub API server once per test class on a free port and publishes its base address
 * through the api.base system property. The property must be set before any app code asks for the
 * server. waitFor lets tests block until asynchronous answers have been delivered.
 */
package com.welmenex.irib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welmenex.server.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.concurrent.Callable;

/** Base of the tests that talk to stubs/server: it runs in-process and the app is pointed at it. */
public abstract class ServerTest {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so the base address is known only after start.
        server = ApiServer.start(0);
        System.setProperty("api.base", server.base());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so that a later class does not point at this stopped server.
        System.clearProperty("api.base");
    }

    /** Runs the main looper, where answers arrive, until the condition holds; fails after 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass runs the looper, checks the condition, then sleeps 20 ms, so the condition is
        // tried at most about 500 times.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
        }
        fail("timed out");
    }
}
