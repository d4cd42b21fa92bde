// Stand-in for the phone that hosts the app, under Robolectric: it starts the server stand-in with
// the JVM's HTTP proxy pointed at it, and lets time pass on the main thread as it does on a phone.
package host;

import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ApiServer;

public final class Host {
    private static ApiServer server;

    static {
        // A phone's VM names itself Dalvik; Retrofit then delivers its callbacks on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private Host() {
    }

    /** The server stand-in, started once on a free port of this machine. */
    public static synchronized ApiServer server() throws Exception {
        if (server == null) {
            server = new ApiServer(0, Paths.get("stubs/server/data"), Paths.get("target/server-media"));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** Runs the main looper, as time passes, until the condition holds (at most 30 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
