package app.rentafen.com.freakyMessenger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MessengerServer;

/**
 * Starts the stub server once on the address of the server_url setting and empties it before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static MessengerServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new MessengerServer(8808);
            server.start();
        }
        server.reset();
    }

    /**
     * Runs the main looper (and its clock) in small steps until the condition holds, while Volley's
     * threads talk to the stub server.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
