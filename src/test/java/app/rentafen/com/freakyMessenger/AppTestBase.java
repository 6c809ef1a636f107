package app.rentafen.com.freakyMessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.ui.HomeScreen;
import app.rentafen.com.freakyMessenger.ui.Login;
import app.rentafen.com.freakyMessenger.ui.LoginHome;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MessengerServer;

/**
 * Starts the stub server once on the address of the server_url setting and empties it before each test;
 * drives the app from its launcher as a user would, and speaks to the server as another user's device would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static MessengerServer server;
    /** Services the app started and the test created, as the OS would. */
    protected final List<Service> services = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new MessengerServer(8808);
            server.start();
        }
        server.reset();
        // the last test's screens are still registered in the support library's static manager
        Field manager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, null);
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

    /** POSTs {"FRKY_REQUEST": request} to the stub server's path and returns its answer. */
    protected static JSONObject post(String path, JSONObject request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppController.serverUrl(
                "http://203.0.113.10:808/SpringMVCJson/" + path + "/")).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("FRKY_REQUEST", request).toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    /** Another user signs up on the server. */
    protected static void register(String username, String password, String email) throws Exception {
        post("signUp", new JSONObject().put("FRKY_USERNAME", username).put("FRKY_PASSWORD", password)
                .put("FRKY_EMAIL_ID", email).put("FRKY_COUNTRY", "India"));
    }

    /** On the server, from sends a friend request that to accepts. */
    protected static void befriend(String from, String to) throws Exception {
        post("sendFriendRequest", new JSONObject().put("FRKY_USERNAME", from).put("FRKY_TO_USERNAME", to));
        post("acceptRequest", new JSONObject().put("FRKY_USERNAME", to).put("FRKY_TO_USERNAME", from));
    }

    /** Messages waiting on a user's channel (what that user's device would receive). */
    protected static List<JSONObject> received(String username) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray messages = post("subscribe", new JSONObject().put("FRKY_CHANNEL", username))
                .getJSONObject("FRKY_RESPONSE").getJSONArray("FRKY_MESSAGES");
        for (int i = 0; i < messages.length(); i++) {
            list.add(messages.getJSONObject(i).getJSONObject("FRKY_REQUEST"));
        }
        return list;
    }

    /** Waits until something reaches the user's channel and returns it. */
    protected static List<JSONObject> receivedBy(String user) {
        List<JSONObject> messages = new ArrayList<>();
        waitUntil(() -> {
            try {
                messages.addAll(received(user));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return !messages.isEmpty();
        });
        return messages;
    }

    /** Another user's device publishes a message (built as PrepareJson builds it) to a user's channel. */
    protected static void publish(String username, JSONObject message) throws Exception {
        post("publish", new JSONObject().put("FRKY_CHANNEL", username).put("FRKY_PAYLOAD", message));
    }

    /** Creates the services the app has started since the last call, as the OS would. */
    protected void startServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1).get());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity an activity has started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs in from the launcher through Login and returns the HomeScreen it opens. */
    protected HomeScreen signIn(String username, String password) {
        LoginHome home = Robolectric.buildActivity(LoginHome.class).setup().get();
        home.findViewById(R.id.signInHome).performClick();
        final Login login = next(home, Login.class);
        ((EditText) login.findViewById(R.id.et_userName)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.signIn).performClick();
        waitUntil(() -> {
            startServices();
            return login.isFinishing();
        });
        return next(login, HomeScreen.class);
    }
}
