package io.bhex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import io.bhex.stub.server.StandInServer;

/**
 * Test helper: starts the stand-in server on the port of the app's server setting (or of the
 * system property bhex.server), and runs the
 * main looper until a condition holds.
 */
public final class StandIn {
    public static final String ACCOUNT = "demo@standin.test";
    public static final String PASSWORD = "Demo1234";

    public static void start() throws Exception {
        StandInServer.start(java.net.URI.create(System.getProperty("bhex.server", "http://localhost:8880")).getPort());
    }

    /** FileProvider keeps the roots of the first test's app dirs; each test has new dirs. */
    public static void freshFileProvider() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
