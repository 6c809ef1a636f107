/*
 * Stub server: a small working replacement for the app's own Spring MVC server, which the models name as
 * http://203.0.113.10:808/SpringMVCJson/<path>/ (AppController rewrites that address to this one).
 * Built on the JDK HTTP server and Jackson. It keeps users, friend requests (status "0" pending, "1" accepted,
 * "2" declined; an accepted request is a friendship), groups and one publish/subscribe queue per user in memory,
 * and answers every POST {"FRKY_REQUEST":{...}} with {"FRKY_RESPONSE":{...}} in the shape its model parses:
 *   signUp            FRKY_SIGN_UP_CODE "200" | "401" username taken | "403" e-mail taken
 *   signIn            FRKY_SIGN_IN_CODE "1000" + FRKY_USER_LIST [profile] | "1003" wrong user or password
 *   signInStatus, signOut  FRKY_SIGN_OUT_CODE "1" (stores FRKY_USER_STATUS) | "0" unknown user
 *   userStatus        FRKY_USER_STATUS_CODE 4100 (stores status and message) | 4101
 *   userDetails       "4000": {FRKY_USER_DETAILS: [profile with FRKY_PASSWORD]} | FRKY_USER_DETAILS_CODE "4001"
 *   updateUserProfile FRKY_UPADATE_USER_PROFILE_CODE "3000" | "3001"
 *   userList          "300": {FRKY_USER_LIST: users whose name holds FRKY_TO_USERNAME (any case), all when absent,
 *                     none when empty (FindFriendActivity's clear button searches "")}
 *   friendList        "310": {FRKY_USER_GROUP_LIST: [profile + FRKY_FRIENDS_NAME + FRKY_FRIEND_STATUS "0"|"1"]}
 *   notificationList  "320": {FRKY_USER_NOTIFICATION_LIST: requests sent to the user, as sent, with their status}
 *   sendFriendRequest FRKY_SEND_REQUEST_CODE "2100" | "2101"
 *   acceptRequest     FRKY_ACCEPT_REQUEST_CODE "2200" + FRKY_STATUS [requester's profile] | "2201"
 *   declineRequest    FRKY_DECLINE_REQUEST_CODE "2300" | "2301"
 *   createGroup       FRKY_CREATE_GROUP_CODE "6000" | "6001"
 *   forgotPassword    FRKY_FORGOT_PASSWORD_CODE "7000" known e-mail (no mail is sent) | "7001"
 *   publish           {FRKY_CHANNEL, FRKY_PAYLOAD} queues the payload: FRKY_PUBLISH_CODE "5000" | "5001"
 *   subscribe         {FRKY_CHANNEL} drains the queue: FRKY_MESSAGES [...]
 * Run: java stubserver.MessengerServer [port] (default 8808, binds 127.0.0.1). Tests: new MessengerServer(port),
 * start(), reset() between tests, stop().
 */
package stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessengerServer {

    private static final String[] PROFILE = {"FRKY_USERNAME", "FRKY_FIRST_NAME", "FRKY_LAST_NAME", "FRKY_EMAIL_ID",
            "FRKY_COUNTRY", "FRKY_GENDER", "FRKY_BIRTH_DATE", "FRKY_MOBILE_NO", "FRKY_ABOUT_ME", "FRKY_PROFILE_PICTURE",
            "FRKY_USER_STATUS", "FRKY_USER_STATUS_MESSAGE"};
    private static final String[] EDITABLE = {"FRKY_FIRST_NAME", "FRKY_LAST_NAME", "FRKY_PASSWORD", "FRKY_EMAIL_ID",
            "FRKY_COUNTRY", "FRKY_BIRTH_DATE", "FRKY_MOBILE_NO", "FRKY_ABOUT_ME", "FRKY_PROFILE_PICTURE", "FRKY_GENDER"};
    private static final String[] PATHS = {"signUp", "signIn", "signInStatus", "signOut", "userStatus", "userDetails",
            "updateUserProfile", "userList", "friendList", "notificationList", "sendFriendRequest", "acceptRequest",
            "declineRequest", "createGroup", "forgotPassword", "publish", "subscribe"};

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final List<Map<String, Object>> requests = new ArrayList<>();
    private final List<Map<String, Object>> groups = new ArrayList<>();
    private final Map<String, List<Object>> channels = new HashMap<>();

    public MessengerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (final String path : PATHS) {
            server.createContext("/SpringMVCJson/" + path + "/", exchange -> handle(path, exchange));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8808;
        new MessengerServer(port).start();
        System.out.println("MessengerServer listening on 127.0.0.1:" + port);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void reset() {
        users.clear();
        requests.clear();
        groups.clear();
        channels.clear();
    }

    private void handle(String path, HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] body;
        try {
            Map<?, ?> root = mapper.readValue(exchange.getRequestBody(), Map.class);
            Map<String, Object> req = new HashMap<>();
            if (root != null && root.get("FRKY_REQUEST") instanceof Map) {
                req.putAll((Map<String, Object>) root.get("FRKY_REQUEST"));
            }
            req.remove("FRKY_TOKEN_SECRET");
            Map<String, Object> response = new LinkedHashMap<>();
            synchronized (this) {
                answer(path, req, response);
            }
            body = mapper.writeValueAsBytes(map("FRKY_RESPONSE", response));
        } catch (Exception e) {
            code = 400;
            body = "{}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void answer(String path, Map<String, Object> req, Map<String, Object> out) {
        String name = str(req, "FRKY_USERNAME");
        String to = str(req, "FRKY_TO_USERNAME");
        Map<String, Object> user = users.get(name);
        switch (path) {
            case "signUp":
                String email = str(req, "FRKY_EMAIL_ID");
                if (user != null) {
                    out.put("FRKY_SIGN_UP_CODE", "401");
                } else if (findEmail(email) != null) {
                    out.put("FRKY_SIGN_UP_CODE", "403");
                } else {
                    user = new LinkedHashMap<>();
                    for (String key : PROFILE) {
                        user.put(key, "");
                    }
                    user.put("FRKY_USERNAME", name);
                    user.put("FRKY_PASSWORD", str(req, "FRKY_PASSWORD"));
                    user.put("FRKY_EMAIL_ID", email);
                    user.put("FRKY_COUNTRY", str(req, "FRKY_COUNTRY"));
                    String status = str(req, "FRKY_CURRENT_USER_STATUS");
                    user.put("FRKY_USER_STATUS", status.isEmpty() ? "Online" : status);
                    user.put("FRKY_USER_STATUS_MESSAGE", str(req, "FRKY_USER_STATUS_MESSAGE"));
                    users.put(name, user);
                    out.put("FRKY_SIGN_UP_CODE", "200");
                    out.put("FRKY_USER_STATUS", user.get("FRKY_USER_STATUS"));
                    out.put("FRKY_SIGN_UP_AVAILABILTY", "YES");
                }
                break;
            case "signIn":
                if (user != null && user.get("FRKY_PASSWORD").equals(str(req, "FRKY_PASSWORD"))) {
                    out.put("FRKY_SIGN_IN_CODE", "1000");
                    out.put("FRKY_USER_LIST", list(profile(user)));
                } else {
                    out.put("FRKY_SIGN_IN_CODE", "1003");
                }
                break;
            case "signInStatus":
            case "signOut":
                if (user != null) {
                    user.put("FRKY_USER_STATUS", str(req, "FRKY_USER_STATUS"));
                }
                out.put("FRKY_SIGN_OUT_CODE", user != null ? "1" : "0");
                break;
            case "userStatus":
                if (user != null) {
                    user.put("FRKY_USER_STATUS", str(req, "FRKY_USER_STATUS"));
                    user.put("FRKY_USER_STATUS_MESSAGE", str(req, "FRKY_USER_STATUS_MESSAGE"));
                }
                out.put("FRKY_USER_STATUS_CODE", user != null ? 4100 : 4101);
                break;
            case "userDetails":
                if (user != null) {
                    Map<String, Object> details = profile(user);
                    details.put("FRKY_PASSWORD", user.get("FRKY_PASSWORD"));
                    out.put("4000", map("FRKY_USER_DETAILS", list(details)));
                } else {
                    out.put("FRKY_USER_DETAILS_CODE", "4001");
                }
                break;
            case "updateUserProfile":
                if (user != null) {
                    for (String key : EDITABLE) {
                        if (req.get(key) != null) {
                            user.put(key, str(req, key));
                        }
                    }
                }
                out.put("FRKY_UPADATE_USER_PROFILE_CODE", user != null ? "3000" : "3001");
                break;
            case "userList":
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> u : users.values()) {
                    if ((req.get("FRKY_TO_USERNAME") == null || !to.isEmpty())
                            && ((String) u.get("FRKY_USERNAME")).toLowerCase().contains(to.toLowerCase())) {
                        found.add(profile(u));
                    }
                }
                out.put("300", map("FRKY_USER_LIST", found));
                break;
            case "friendList":
                List<Object> friends = new ArrayList<>();
                for (Map<String, Object> r : requests) {
                    String from = (String) r.get("FRKY_USERNAME");
                    String other = from.equals(name) ? (String) r.get("FRKY_TO_USERNAME") : from;
                    Object status = r.get("FRKY_ACCEPT_DECLINE_STATUS");
                    if (users.containsKey(other) && (from.equals(name) && "0".equals(status)
                            || "1".equals(status) && (from.equals(name) || name.equals(r.get("FRKY_TO_USERNAME"))))) {
                        Map<String, Object> friend = profile(users.get(other));
                        friend.put("FRKY_FRIENDS_NAME", other);
                        friend.put("FRKY_FRIEND_STATUS", status);
                        friends.add(friend);
                    }
                }
                out.put("310", map("FRKY_USER_GROUP_LIST", friends));
                break;
            case "notificationList":
                List<Object> notifications = new ArrayList<>();
                for (Map<String, Object> r : requests) {
                    if (name.equals(r.get("FRKY_TO_USERNAME"))) {
                        notifications.add(r);
                    }
                }
                out.put("320", map("FRKY_USER_NOTIFICATION_LIST", notifications));
                break;
            case "sendFriendRequest":
                boolean open = users.containsKey(to) && !to.equals(name) && user != null;
                for (Map<String, Object> r : requests) {
                    open &= !(pair(r, name, to) || pair(r, to, name)) || "2".equals(r.get("FRKY_ACCEPT_DECLINE_STATUS"));
                }
                if (open) {
                    Map<String, Object> r = new LinkedHashMap<>(req);
                    r.put("FRKY_ACCEPT_DECLINE_STATUS", "0");
                    r.put("FRKY_NOTIFICATION_ID", String.valueOf(requests.size() + 1));
                    r.put("FRKY_MESSAGE", str(req, "FRKY_PAYLOAD"));
                    requests.add(r);
                }
                out.put("FRKY_SEND_REQUEST_CODE", open ? "2100" : "2101");
                break;
            case "acceptRequest":
            case "declineRequest":
                Map<String, Object> pending = null;
                for (Map<String, Object> r : requests) {
                    if (pair(r, to, name) && "0".equals(r.get("FRKY_ACCEPT_DECLINE_STATUS"))) {
                        pending = r;
                    }
                }
                boolean accept = path.equals("acceptRequest");
                if (pending != null) {
                    pending.put("FRKY_ACCEPT_DECLINE_STATUS", accept ? "1" : "2");
                }
                if (accept) {
                    out.put("FRKY_ACCEPT_REQUEST_CODE", pending != null ? "2200" : "2201");
                    if (pending != null && users.containsKey(to)) {
                        out.put("FRKY_STATUS", list(profile(users.get(to))));
                    }
                } else {
                    out.put("FRKY_DECLINE_REQUEST_CODE", pending != null ? "2300" : "2301");
                }
                break;
            case "createGroup":
                boolean named = !str(req, "FRKY_GROUP_NAME").isEmpty();
                if (named) {
                    groups.add(req);
                }
                out.put("FRKY_CREATE_GROUP_CODE", named ? "6000" : "6001");
                break;
            case "forgotPassword":
                out.put("FRKY_FORGOT_PASSWORD_CODE", findEmail(str(req, "FRKY_EMAIL_ID")) != null ? "7000" : "7001");
                break;
            case "publish":
                String channel = str(req, "FRKY_CHANNEL");
                if (!channel.isEmpty() && req.get("FRKY_PAYLOAD") != null) {
                    channels.computeIfAbsent(channel, c -> new ArrayList<>()).add(req.get("FRKY_PAYLOAD"));
                    out.put("FRKY_PUBLISH_CODE", "5000");
                } else {
                    out.put("FRKY_PUBLISH_CODE", "5001");
                }
                break;
            case "subscribe":
                List<Object> queue = channels.remove(str(req, "FRKY_CHANNEL"));
                out.put("FRKY_MESSAGES", queue != null ? queue : new ArrayList<>());
                break;
        }
    }

    private Map<String, Object> findEmail(String email) {
        for (Map<String, Object> u : users.values()) {
            if (!email.isEmpty() && email.equalsIgnoreCase((String) u.get("FRKY_EMAIL_ID"))) {
                return u;
            }
        }
        return null;
    }

    private static boolean pair(Map<String, Object> r, String from, String to) {
        return from.equals(r.get("FRKY_USERNAME")) && to.equals(r.get("FRKY_TO_USERNAME"));
    }

    private static Map<String, Object> profile(Map<String, Object> user) {
        Map<String, Object> p = new LinkedHashMap<>();
        for (String key : PROFILE) {
            p.put(key, user.get(key));
        }
        return p;
    }

    private static String str(Map<String, Object> req, String key) {
        Object value = req.get(key);
        return value == null ? "" : value.toString();
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static List<Object> list(Object item) {
        List<Object> l = new ArrayList<>();
        l.add(item);
        return l;
    }
}
