/*
 * Robolectric tests of sending, answering and listing friend requests. They run against
 * AppTestBase's server helpers: users register, requests are posted to the server or published
 * straight to alice, and the tests read alice's local friend and notification stores, what bob and
 * carol receive, and server lists fetched with list(). The UI is driven through the navigation
 * drawer: drawer() selects an entry and returns the fragment in the container, with position 0 for
 * notifications and 3 for the friends list. rows() and row() idle the main looper before reading,
 * so queued adapter updates are applied, and they look only at the layout manager's children.
 */
package app.rentafen.com.freakyMessenger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.AppTestBase;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.database.Friends;
import app.rentafen.com.freakyMessenger.database.FriendsRepository;
import app.rentafen.com.freakyMessenger.database.NotificationRepository;
import app.rentafen.com.freakyMessenger.ui.fragment.NavigationDrawerFragment;
import app.rentafen.com.freakyMessenger.utils.AppPreference;
import app.rentafen.com.freakyMessenger.utils.CustomDialogFragment;
import app.rentafen.com.freakyMessenger.utils.CustomProgressDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FriendsTest extends AppTestBase {

    @Test
    public void findFriendListsMatchingUsersSendsARequestOnceAndClears() throws Exception {
        // Every user gets the password secret1.
        users("alice", "bob", "carol");
        RecyclerView list = findFriend(signIn("alice", "secret1"), "bo");
        // Only bob matches "bo"; neither alice nor carol is listed.
        assertEquals("[bob]", rows(list).toString());
        // A one-element array lets the anonymous callback increment a counter that the waits read.
        // The test treats each fragment detach as the end of one request round.
        final int[] answers = {0};
        ((FindFriendActivity) list.getContext()).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDetached(FragmentManager fm, Fragment progress) {
                        answers[0]++;
                    }
                }, false);

        addFirst(list);
        waitUntil(() -> answers[0] == 1);
        // The sender stores the request as a friend row with ACCEPT_STATUS "0".
        assertEquals("0", friend("alice", "bob").getACCEPT_STATUS());
        assertEquals("friendRequest alice alice wants to be your friend", fields(receivedBy("bob").get(0), "FRKY_PAYLOAD"));
        // The server's notification list for bob, under response code "320", now names alice.
        assertEquals("alice", list("bob", "notificationList", "320", "FRKY_USER_NOTIFICATION_LIST")
                .getJSONObject(0).getString("FRKY_USERNAME"));
        // A second add for the same user leaves one stored row and sends nothing more to bob.
        addFirst(list);
        waitUntil(() -> answers[0] == 2);
        assertEquals(1, FriendsRepository.getAllFriends(RuntimeEnvironment.getApplication()).size());
        assertEquals(0, received("bob").size());

        ((View) list.getParent()).findViewById(R.id.addBtn).performClick();
        assertEquals(View.GONE, list.getVisibility());
        // Waits a second past the click to show that no late search result makes the list visible
        // again.
        long later = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > later);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void requestInFlightStaysWithTheTappedUserWhenTheSearchIsCleared() throws Exception {
        users("alice", "bob");
        RecyclerView list = findFriend(signIn("alice", "secret1"), "bo");
        addFirst(list);
        // Runs only the queued YES handling, so the request is in flight when the search is
        // cleared on the next line.
        shadowOf(Looper.getMainLooper()).runOneTask(); // YES: the request goes out
        ((View) list.getParent()).findViewById(R.id.addBtn).performClick();
        waitUntil(() -> friend("alice", "bob") != null);
        assertEquals("friendRequest alice alice wants to be your friend", fields(receivedBy("bob").get(0), "FRKY_PAYLOAD"));
    }

    @Test
    public void requestListedAtSignInIsAcceptedOnBothSides() throws Exception {
        users("alice", "bob");
        // The request reaches the server before alice signs in. Sign-in must then fetch it into
        // her pending notifications.
        post("sendFriendRequest", request("bob", "alice"));
        HomeScreen home = signIn("alice", "secret1");
        waitUntil(() -> !pending().isEmpty());
        RecyclerView list = notifications(home);
        assertEquals("[bob wants to be your friend]", rows(list).toString());

        row(list, 0).findViewById(R.id.confirmButton).performClick();
        waitUntil(() -> friend("alice", "bob") != null && "1".equals(friend("alice", "bob").getACCEPT_STATUS()));
        // Confirming removes both the shown row and the pending notification.
        assertEquals(0, rows(list).size() + pending().size());
        assertEquals("acceptResponse alice", fields(receivedBy("bob").get(0)));
        // The server's friend list for bob, under code "310", shows alice with status "1".
        JSONObject bobs = list("bob", "friendList", "310", "FRKY_USER_GROUP_LIST").getJSONObject(0);
        assertEquals("alice 1", bobs.getString("FRKY_FRIENDS_NAME") + " " + bobs.getString("FRKY_FRIEND_STATUS"));
    }

    @Test
    public void requestAcceptedThenLeftIsStoredWhenTheServerAnswers() throws Exception {
        users("alice", "bob");
        post("sendFriendRequest", request("bob", "alice"));
        HomeScreen home = signIn("alice", "secret1");
        waitUntil(() -> !pending().isEmpty());
        row(notifications(home), 0).findViewById(R.id.confirmButton).performClick();
        // leaves for the friends list before the server can answer
        ((NavigationDrawerFragment) home.getFragmentManager().findFragmentById(R.id.fragment_drawer)).selectItem(3);
        // Commits the switch now, so the notifications fragment is already replaced when the
        // answer arrives.
        home.getSupportFragmentManager().executePendingTransactions();

        waitUntil(() -> friend("alice", "bob") != null && "1".equals(friend("alice", "bob").getACCEPT_STATUS()));
        assertEquals(0, pending().size());
        assertEquals("acceptResponse alice", fields(receivedBy("bob").get(0)));
    }

    @Test
    public void liveRequestsAreListedAndDeclinedOrRefusedByServer() throws Exception {
        users("alice", "bob", "carol");
        HomeScreen home = signIn("alice", "secret1");
        RecyclerView list = notifications(home);
        // Only bob's request is posted to the server; carol's exists only as the published message
        // below.
        post("sendFriendRequest", request("bob", "alice"));
        publish("alice", new JSONObject().put("FRKY_REQUEST", request("bob", "alice")));
        publish("alice", new JSONObject().put("FRKY_REQUEST", request("carol", "alice")));
        waitUntil(() -> rows(list).size() == 2);
        assertEquals("[bob wants to be your friend, carol wants to be your friend]", rows(list).toString());

        // Declining bob's row sends him rejectRequest, leaves carol's notification pending, and
        // keeps the server from listing alice as bob's friend.
        row(list, 0).findViewById(R.id.cancelButon).performClick();
        assertEquals("rejectRequest alice", fields(receivedBy("bob").get(0)));
        assertEquals(1, pending().size());
        assertEquals(0, list("bob", "friendList", "310", "FRKY_USER_GROUP_LIST").length());

        // Confirming carol's request, which the server never received, ends in the error dialog.
        row(list, 0).findViewById(R.id.confirmButton).performClick();
        FragmentManager fm = home.getSupportFragmentManager();
        waitUntil(() -> fm.findFragmentByTag("CustomDialogFragment") != null);
        assertEquals("Sorry, Something went wrong. Please try again", ((TextView) ((CustomDialogFragment) fm
                .findFragmentByTag("CustomDialogFragment")).getDialog().findViewById(R.id.dialogMessageId)).getText().toString());
        // After that failure, no friend is stored and carol's row is gone.
        assertEquals(0, FriendsRepository.getAllFriends(RuntimeEnvironment.getApplication()).size() + rows(list).size());
        assertEquals(0, received("carol").size());
    }

    @Test
    public void requesterStoresAcceptAndDropsRejectLive() throws Exception {
        users("alice", "bob", "carol");
        post("sendFriendRequest", request("alice", "bob"));
        post("sendFriendRequest", request("alice", "carol"));
        HomeScreen home = signIn("alice", "secret1");
        // Sign-in stores alice's two outgoing requests as friend rows.
        waitUntil(() -> friend("alice", "bob") != null && friend("alice", "carol") != null);

        befriend("alice", "bob");
        publish("alice", new JSONObject().put("FRKY_REQUEST", request("bob", "alice")
                .put("FRKY_SINGLE_CHAT", "acceptResponse").put("FRKY_USER_STATUS", "Busy")));
        // carol's rejectRequest deletes her row.
        publish("alice", new JSONObject().put("FRKY_REQUEST", request("carol", "alice").put("FRKY_SINGLE_CHAT", "rejectRequest")));
        waitUntil(() -> friend("alice", "carol") == null);
        // bob's acceptResponse sets ACCEPT_STATUS to "1" and stores the status it carried.
        assertEquals("1 Busy", friend("alice", "bob").getACCEPT_STATUS() + " " + friend("alice", "bob").getUSER_STATUS());
        RecyclerView friends = (RecyclerView) drawer(home, 3).getView().findViewById(R.id.recycler_drawer_list1);
        waitUntil(() -> rows(friends).size() == 1);
        // Only accepted friends are listed, so carol's pending row is not shown.
        assertEquals("bob", rows(friends).get(0));
    }

    @Test
    public void friendsListShowsAcceptedFriendsFiltersAndOpensProfile() throws Exception {
        users("alice", "bob", "dave", "carol");
        befriend("bob", "alice");
        befriend("dave", "alice");
        // dave's status is set on the server before alice signs in.
        post("userStatus", new JSONObject().put("FRKY_USERNAME", "dave").put("FRKY_USER_STATUS", "Away"));
        post("sendFriendRequest", request("alice", "carol"));
        HomeScreen home = signIn("alice", "secret1");
        // carol is stored only as a pending request.
        waitUntil(() -> friend("alice", "carol") != null && friend("alice", "dave") != null && friend("alice", "bob") != null);
        View friends = drawer(home, 3).getView();
        RecyclerView list = (RecyclerView) friends.findViewById(R.id.recycler_drawer_list1);
        waitUntil(() -> rows(list).size() == 2);
        // The order of the two rows is not assumed: the test takes whichever friend is second and
        // checks against it.
        String second = rows(list).get(1);
        boolean dave = second.equals("dave");

        EditText search = (EditText) friends.findViewById(R.id.searchFriendList);
        // The upper-cased prefix still matches, so the filter ignores case. For example, "dave"
        // gives "DA".
        search.setText(second.substring(0, 2).toUpperCase());
        waitUntil(() -> rows(list).size() == 1);
        assertEquals(second, rows(list).get(0));
        search.setText("");
        waitUntil(() -> rows(list).size() == 2);
        search.setText(second.substring(0, 2));
        waitUntil(() -> rows(list).size() == 1);
        assertEquals(second, rows(list).get(0));
        row(list, 0).performClick();
        FriendProfileActivity profile = next(home, FriendProfileActivity.class);
        assertEquals(second + " profile", ((TextView) profile.findViewById(R.id.toolbarText)).getText().toString());
        // The shown status text and icon follow the friend's server status: Away for dave, Online
        // for bob.
        assertEquals(dave ? "Away" : "Online", ((TextView) profile.findViewById(R.id.status_text_friend)).getText().toString());
        assertEquals(dave ? R.drawable.awayicon1 : R.drawable.onlineicon1, shadowOf(
                ((ImageView) profile.findViewById(R.id.status_friend_Icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void profileOfNoStoredFriendLetsGoOfItsSpinnerAndKeepsTheName() throws Exception {
        users("alice", "carol");
        signIn("alice", "secret1");
        // Opens a profile for carol, who has no stored friend row, straight from an intent.
        FriendProfileActivity profile = Robolectric.buildActivity(FriendProfileActivity.class,
                new Intent().putExtra("FRIEND_NAME", "carol")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The progress dialog fragment must be gone even though no friend was found.
        assertNull(profile.getSupportFragmentManager().findFragmentByTag(CustomProgressDialogFragment.CLASSTAG));
        profile.findViewById(R.id.viewFullProfile).performClick();
        // The name from the intent is kept as the chat partner.
        assertEquals("carol", new AppPreference(profile).getTO_USERNAME());
    }

    static void users(String... names) throws Exception {
        for (String name : names) {
            register(name, "secret1", name + "@example.com");
        }
    }

    /** A request as FindFriendActivity builds it. */
    private static JSONObject request(String from, String to) throws Exception {
        // The request is sent with accept status "0" and the sender shown as Online.
        return new JSONObject().put("FRKY_USERNAME", from).put("FRKY_TO_USERNAME", to)
                .put("FRKY_PAYLOAD", from + " wants to be your friend").put("FRKY_SINGLE_CHAT", "friendRequest")
                .put("FRKY_ACCEPT_DECLINE_STATUS", "0").put("FRKY_USER_STATUS", "Online");
    }

    private static JSONArray list(String user, String path, String code, String key) throws Exception {
        // The result is the array under key, inside the response code object, inside
        // FRKY_RESPONSE.
        return post(path, new JSONObject().put("FRKY_USERNAME", user)).getJSONObject("FRKY_RESPONSE")
                .getJSONObject(code).getJSONArray(key);
    }

    private static String fields(JSONObject message, String... keys) {
        // optString gives "" for a missing key. For example, fields(m, "FRKY_PAYLOAD") on bob's
        // request gives "friendRequest alice alice wants to be your friend".
        String fields = message.optString("FRKY_SINGLE_CHAT") + " " + message.optString("FRKY_USERNAME");
        for (String key : keys) {
            fields += " " + message.optString(key);
        }
        return fields;
    }

    /** Opens a drawer entry as the drawer does and returns the fragment the container shows. */
    static Fragment drawer(HomeScreen home, int position) {
        ((NavigationDrawerFragment) home.getFragmentManager().findFragmentById(R.id.fragment_drawer)).selectItem(position);
        // Runs the queued fragment transaction so the container holds the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static RecyclerView findFriend(HomeScreen home, String text) {
        // Switches to the friends list before clicking the Find Friend menu item.
        drawer(home, 3);
        shadowOf(home).clickMenuItem(R.id.findFriend);
        FindFriendActivity find = next(home, FindFriendActivity.class);
        RecyclerView list = (RecyclerView) find.findViewById(R.id.findFriendRecycler);
        ((EditText) find.findViewById(R.id.searchUserList)).setText(text);
        // Search results arrive asynchronously.
        waitUntil(() -> !rows(list).isEmpty());
        return list;
    }

    /** Taps the first user found and answers YES (the answer is handled when the main looper next runs). */
    private static void addFirst(RecyclerView list) {
        row(list, 0).performClick();
        // Lets the confirmation dialog appear before its YES button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static RecyclerView notifications(HomeScreen home) {
        // Drawer position 0 holds the notification list.
        return (RecyclerView) drawer(home, 0).getView().findViewById(R.id.notificationRecycler);
    }

    static List<String> rows(RecyclerView list) {
        return rows(list, R.id.friend_name);
    }

    /** The texts the laid-out rows show in the view with that id. */
    static List<String> rows(RecyclerView list, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        // A hidden list gives an empty result. The layout manager's children are used, not the
        // RecyclerView's, so rows that are animating out are left out.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getLayoutManager().getChildCount(); i++) {
            rows.add(((TextView) list.getLayoutManager().getChildAt(i).findViewById(id)).getText().toString());
        }
        return rows;
    }

    /** The laid-out row at that position (not one animating out). */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    static Friends friend(String user, String friend) {
        return FriendsRepository.getFriendListForUser(RuntimeEnvironment.getApplication(), user, friend);
    }

    private static List<?> pending() {
        // Status "0" selects alice's pending notifications.
        return NotificationRepository.getNotificationListForStatus(RuntimeEnvironment.getApplication(), "0", "alice");
    }
}
