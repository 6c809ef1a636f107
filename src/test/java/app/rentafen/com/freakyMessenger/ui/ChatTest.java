/*
 * Robolectric tests of the chat screen between alice, signed in on this device, and bob, whose
 * side is simulated by publishing JSON to alice and reading what is delivered to bob. Most tests
 * call friends() and then open(), which taps bob's row in the Messages tab and returns the
 * ChatListActivity that tap started. Assertions check three kinds of state: the chat adapter's
 * rows through rows(), the local message store through stored(), and bob's received traffic
 * through bobGot(). reset() runs before each test and puts the static ChatListActivity.offset and
 * QBContent.folder into a fresh state, so these statics do not carry over from one test to the
 * next.
 */
package app.rentafen.com.freakyMessenger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import app.rentafen.com.freakyMessenger.AppTestBase;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.database.FreakyMessage;
import app.rentafen.com.freakyMessenger.database.Friends;
import app.rentafen.com.freakyMessenger.database.FriendsRepository;
import app.rentafen.com.freakyMessenger.database.MessageRepository;
import app.rentafen.com.freakyMessenger.model.ChatListData;

import com.quickblox.content.QBContent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTestBase {

    /**
     * JUnit creates this folder for each test. It holds the QBContent folder and any attachment
     * files the test writes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HomeScreen home;
    /** What bob's device has received so far. */
    private final List<JSONObject> bob = new ArrayList<>();

    @Before
    public void reset() throws Exception {
        // offset is static and advances as chats are opened, so it is zeroed before each test.
        // Otherwise paging in one test would depend on the tests that ran before it.
        ChatListActivity.offset = 0;
        // newFolder fails if the name already exists, but the rule gives each test an empty root,
        // so "qb" is always new.
        QBContent.folder = tmp.newFolder("qb");
    }

    /** alice and bob are friends on the server; alice signs in and her Messages tab lists bob. */
    private void friends() throws Exception {
        register("alice", "secret1", "alice@example.com");
        register("bob", "secret2", "bob@example.com");
        befriend("bob", "alice");
        home = signIn("alice", "secret1");
        // The tab fills asynchronously after sign-in. Without this wait, open() could find no
        // child at index 0.
        waitUntil(() -> tab().getChildCount() == 1);
    }

    private static Friends friend() {
        // This is alice's stored row for bob. Tests read its MSG_COUNTER and its id from it.
        return FriendsRepository.getFriendListForUser(RuntimeEnvironment.getApplication(), "alice", "bob");
    }

    private RecyclerView tab() {
        return (RecyclerView) home.findViewById(R.id.recycler_drawer_list_MESSAGES);
    }

    /** Taps bob in the Messages tab. */
    private ChatListActivity open() {
        // friends() waited for exactly one child, so child 0 is bob's row.
        tab().getChildAt(0).findViewById(R.id.row).performClick();
        return next(home, ChatListActivity.class);
    }

    /** bob's device sends alice a message as PrepareJson.chatJSON builds it. */
    private static void fromBob(String type, String payload, int remoteId, String... time) throws Exception {
        // FRKY_IS_MESSAGE_TYPING is true only when the payload is the text "true", which is how
        // the typing calls below pass "true" or "false". With no time argument, null is put for
        // FRKY_SIGN_DATETIME, and org.json's put with a null value leaves that key out.
        publish("alice", new JSONObject().put("FRKY_REQUEST", new JSONObject().put("FRKY_USERNAME", "bob")
                .put("FRKY_TO_USERNAME", "alice").put("FRKY_SINGLE_CHAT", type).put("FRKY_PAYLOAD", payload)
                .put("FRKY_REMOTE_ID", remoteId).put("FRKY_IS_MESSAGE_TYPING", payload.equals("true"))
                .put("FRKY_SIGN_DATETIME", time.length > 0 ? time[0] : null)));
    }

    /** The messages of one type bob's device has received, waiting until there are n. */
    private List<JSONObject> bobGot(String type, int n) {
        // got is rebuilt from the whole of bob on every poll. It therefore counts all matching
        // messages since the test began, not only new ones, and it may hold more than n.
        List<JSONObject> got = new ArrayList<>();
        waitUntil(() -> {
            try {
                bob.addAll(received("bob"));
            } catch (Exception e) {
                // The waitUntil lambda cannot throw checked exceptions, so a failure to read bob's
                // messages fails the test as an AssertionError.
                throw new AssertionError(e);
            }
            got.clear();
            for (JSONObject m : bob) {
                if (m.optString("FRKY_SINGLE_CHAT").equals(type)) {
                    got.add(m);
                }
            }
            return got.size() >= n;
        });
        return got;
    }

    /** The chat's rows as "type:text". */
    private static List<String> rows(ChatListActivity chat) {
        // The rows are read from the adapter, not from laid-out views, so rows scrolled off screen
        // are still included.
        ListView list = (ListView) chat.findViewById(R.id.chatlistView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ChatListData row = (ChatListData) list.getAdapter().getItem(i);
            // Going by these tests, type 0 is a sent message, 1 is a received one and 2 is a date
            // header. A header's message is its date, so a header reads like "2:2024-05-01".
            rows.add(row.getChatType() + ":" + row.getMessage());
        }
        return rows;
    }

    private static List<String> stored() {
        List<String> stored = new ArrayList<>();
        for (FreakyMessage m : MessageRepository.getAllMessages(RuntimeEnvironment.getApplication())) {
            // Each entry reads as from>to:payload:status. In these tests, status 1 marks a message
            // that was shown in an opened chat.
            stored.add(m.getFROM_USERNAME() + ">" + m.getTO_USERNAME() + ":" + m.getMESSAGE_PAYLOAD() + ":" + m.getMESSAGE_STATUS());
        }
        return stored;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static FreakyMessage send(ChatListActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.editTextmsg)).setText(text);
        chat.findViewById(R.id.btnSend).performClick();
        List<FreakyMessage> all = MessageRepository.getAllMessages(RuntimeEnvironment.getApplication());
        // The result is the last stored message. It is null only when the store is empty, which is
        // how the blank-text check below tells that nothing was saved.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static String date(FreakyMessage m) {
        // Builds the header row expected for m's day. For example, "2024-05-01 09:00:00" becomes
        // "2:2024-05-01".
        return "2:" + m.getMESSAGE_TIMESTAMP().substring(0, 10);
    }

    /** Long-presses a row and picks an option of its dialog. */
    private static void longPress(ChatListActivity chat, int row, int option) {
        ListView list = (ListView) chat.findViewById(R.id.chatlistView);
        // The listener is called directly with a null view, using the row index as both position
        // and id. Options seen here are 0 to copy and 1 to delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.chatMessage)).performItemClick(null, option, option);
    }

    @Test
    public void messagesTabCountsUnreadMessagesAndOpensTheChat() throws Exception {
        friends();
        fromBob("singleChat", "hi alice", 7);
        // The unread badge is updated asynchronously, so the test waits until it is visible and
        // reads "1".
        waitUntil(() -> {
            View row = tab().getChildAt(0);
            return row.findViewById(R.id.Messgcount).getVisibility() == View.VISIBLE && text(row.findViewById(R.id.Messgcount)).equals("1");
        });
        assertEquals("bob", text(tab().getChildAt(0).findViewById(R.id.username)));

        ChatListActivity chat = open();
        assertEquals("bob", text(chat.findViewById(R.id.toolbarname)));
        // Row 0 is the date header, so bob's message is row 1.
        assertEquals("1:hi alice", rows(chat).get(1));
        // Opening the chat resets the unread counter.
        assertEquals(0, (int) friend().getMSG_COUNTER());
        // Being shown in the chat marks the stored message read (status 1).
        assertEquals(Arrays.asList("bob>alice:hi alice:1"), stored());
    }

    /** Bob's profile, opened from the drawer's friends list. */
    private FriendProfileActivity bobsProfile() {
        // Drawer position 3 is the friends list.
        home.onNavigationDrawerItemSelected(3);
        // The fragment's list is not in the hierarchy at once, so the wait checks that it exists
        // before counting its children.
        waitUntil(() -> home.findViewById(R.id.recycler_drawer_list1) != null
                && ((RecyclerView) home.findViewById(R.id.recycler_drawer_list1)).getChildCount() == 1);
        ((RecyclerView) home.findViewById(R.id.recycler_drawer_list1)).getChildAt(0).findViewById(R.id.select_friend).performClick();
        return next(home, FriendProfileActivity.class);
    }

    @Test
    public void imOnTheFriendsProfileOpensTheChat() throws Exception {
        friends();
        FriendProfileActivity profile = bobsProfile();
        profile.findViewById(R.id.im).performClick();
        ChatListActivity chat = next(profile, ChatListActivity.class);
        assertEquals("bob", text(chat.findViewById(R.id.toolbarname)));
    }

    @Test
    public void chatWithAPartnerWhoseFriendsRowIsGoneOpensAndReceives() throws Exception {
        friends();
        FriendProfileActivity profile = bobsProfile();
        // Removes alice's row for bob before tapping IM, so the chat has to work without a stored
        // friend.
        FriendsRepository.deleteFriendWithId(RuntimeEnvironment.getApplication(), friend().getId());
        profile.findViewById(R.id.im).performClick();
        ChatListActivity chat = next(profile, ChatListActivity.class);
        fromBob("singleChat", "hi", 3);
        waitUntil(() -> rows(chat).size() == 2);
        assertEquals("1:hi", rows(chat).get(1));
        fromBob("typingNotification", "true", 0);
        waitUntil(() -> text(chat.findViewById(R.id.toolbarstatus)).equals("typing ..."));
        fromBob("typingNotification", "false", 0);
        // Without a friend row, the status falls back to a single space here rather than "Online"
        // as in the typing test.
        waitUntil(() -> text(chat.findViewById(R.id.toolbarstatus)).equals(" "));
    }

    @Test
    public void sentMessageIsStoredShownUnderItsDateAndPublished() throws Exception {
        friends();
        ChatListActivity chat = open();
        // Whitespace-only text is not sent. The store stays empty, and the field keeps its text.
        assertEquals(null, send(chat, "   "));
        assertEquals("   ", text(chat.findViewById(R.id.editTextmsg)));

        FreakyMessage hello = send(chat, "hello");
        assertEquals(Arrays.asList("alice>bob:hello:1"), stored());
        // The first message of a day is preceded by its date header.
        assertEquals(Arrays.asList(date(hello), "0:hello"), rows(chat));
        // with the emoji panel hidden, the input bar lies at the bottom and the list shows both rows above it
        shadowOf(Looper.getMainLooper()).idle();
        // With the emoji panel hidden, the input bar's bottom edge equals the root's height.
        assertEquals(chat.findViewById(R.id.EmojiRoot).getHeight(), chat.findViewById(R.id.inputBar).getBottom());
        assertEquals(2, ((ListView) chat.findViewById(R.id.chatlistView)).getChildCount());
        assertEquals("", text(chat.findViewById(R.id.editTextmsg)));
        JSONObject got = bobGot("singleChat", 1).get(0);
        assertEquals("alice", got.getString("FRKY_USERNAME"));
        assertEquals("hello", got.getString("FRKY_PAYLOAD"));
        // The id bob receives as FRKY_REMOTE_ID equals alice's local database id for the message.
        assertEquals((long) hello.getId(), got.getLong("FRKY_REMOTE_ID"));

        // bob answers while the chat is open: shown at once, read, and no count
        fromBob("singleChat", "hi", 3);
        waitUntil(() -> rows(chat).size() == 3);
        assertEquals(Arrays.asList(date(hello), "0:hello", "1:hi"), rows(chat));
        assertEquals(Arrays.asList("alice>bob:hello:1", "bob>alice:hi:1"), stored());
        assertEquals(0, (int) friend().getMSG_COUNTER());
        // bob still has only one singleChat, so receiving bob's reply sent nothing back to him.
        assertEquals(1, bobGot("singleChat", 1).size());
    }

    @Test
    public void typingShowsOnTheFriendsToolbarUntilTheFieldIsEmpty() throws Exception {
        friends();
        ChatListActivity chat = open();
        EditText field = (EditText) chat.findViewById(R.id.editTextmsg);
        // Setting "h" and then "" should produce one typing=true and one typing=false
        // notification, in that order.
        field.setText("h");
        field.setText("");
        List<JSONObject> typing = bobGot("typingNotification", 2);
        assertTrue(typing.get(0).getBoolean("FRKY_IS_MESSAGE_TYPING"));
        assertFalse(typing.get(1).getBoolean("FRKY_IS_MESSAGE_TYPING"));
        assertEquals("bob", typing.get(1).getString("FRKY_TO_USERNAME"));

        // another friend typing to alice does not show in bob's chat
        publish("alice", new JSONObject().put("FRKY_REQUEST", new JSONObject().put("FRKY_USERNAME", "carol")
                .put("FRKY_TO_USERNAME", "alice").put("FRKY_SINGLE_CHAT", "typingNotification").put("FRKY_IS_MESSAGE_TYPING", true)));
        // The test waits for a later message from bob before checking the status, so carol's
        // notification has had the chance to be handled. The status must stay "Online".
        fromBob("singleChat", "hi", 3);
        waitUntil(() -> rows(chat).size() == 2);
        assertEquals("Online", text(chat.findViewById(R.id.toolbarstatus)));
        fromBob("typingNotification", "true", 0);
        waitUntil(() -> text(chat.findViewById(R.id.toolbarstatus)).equals("typing ..."));
        fromBob("typingNotification", "false", 0);
        waitUntil(() -> text(chat.findViewById(R.id.toolbarstatus)).equals("Online"));
    }

    @Test
    public void longPressCopiesOrDeletesAMessage() throws Exception {
        friends();
        ChatListActivity chat = open();
        FreakyMessage hello = send(chat, "hello");
        // Row 1 is "hello", below the date header, and option 0 copies it to the clipboard.
        longPress(chat, 1, 0);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Option 1 deletes the row. The date header stays, the store is emptied, and bob gets a
        // deleteChat carrying the same remote id as the original message.
        longPress(chat, 1, 1);
        assertEquals(Arrays.asList(date(hello)), rows(chat));
        assertEquals(Arrays.asList(), stored());
        long remoteId = bobGot("singleChat", 1).get(0).getLong("FRKY_REMOTE_ID");
        assertEquals(remoteId, bobGot("deleteChat", 1).get(0).getLong("FRKY_REMOTE_ID"));
    }

    @Test
    public void eachDateOpensAGroupAndTheFriendsDeletionRebuildsTheChat() throws Exception {
        friends();
        ChatListActivity chat = open();
        // The two sign times fall on different days, so each message opens its own date group.
        fromBob("singleChat", "one", 4, "2024-05-01 09:00:00");
        fromBob("singleChat", "two", 5, "2024-05-02 09:00:00");
        waitUntil(() -> rows(chat).size() == 4);
        assertEquals(Arrays.asList("2:2024-05-01", "1:one", "2:2024-05-02", "1:two"), rows(chat));
        // bob deletes remote id 4 ("one"). The rebuilt list drops that message together with its
        // now-empty date header.
        fromBob("deleteChat", "one", 4);
        waitUntil(() -> rows(chat).size() == 2);
        assertEquals(Arrays.asList("2:2024-05-02", "1:two"), rows(chat));
        assertEquals(Arrays.asList("bob>alice:two:1"), stored());
    }

    @Test
    public void smileyShowsEmojiPanelAndKeyboardIconHidesIt() throws Exception {
        friends();
        ChatListActivity chat = open();
        View panel = chat.findViewById(R.id.emojicons);
        chat.findViewById(R.id.smileyIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Descends three single-child levels of the panel to reach the first emoji view.
        View emoji = ((ViewGroup) ((ViewGroup) ((ViewGroup) panel).getChildAt(0)).getChildAt(0)).getChildAt(0);
        emoji.performClick();
        // Tapping an emoji inserts its text into the message field.
        assertEquals(text(emoji), text(chat.findViewById(R.id.editTextmsg)));
        chat.findViewById(R.id.smileyIcon).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void attachedFileIsUploadedSentAndDownloadedByName() throws Exception {
        friends();
        ChatListActivity chat = open();
        File file = tmp.newFile("notes.txt");
        Files.write(file.toPath(), "meet at 5".getBytes());
        // The attach menu item starts an activity for a result. The next line answers it with a
        // file Uri, as a picker would.
        shadowOf(chat).clickMenuItem(R.id.attachFile);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));

        String payload = bobGot("singleChat", 1).get(0).getString("FRKY_PAYLOAD");
        // The payload is split on the separator. Part 2 is the file name, and parts 0 and 1 are
        // reused below to forge a received file.
        String[] parts = payload.split("!@#FreakyApp#@!");
        assertEquals("notes.txt", parts[2]);
        assertEquals(Arrays.asList("alice>bob:" + payload + ":1"), stored());
        ListView list = (ListView) chat.findViewById(R.id.chatlistView);
        // Builds row 1, the file message under the date header, straight from the adapter.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("notes.txt", text(row.findViewById(R.id.receiveFileName)));

        // Downloaded files are written to FreakyyApp under external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "FreakyyApp");
        row.findViewById(R.id.layoutreceived).performClick();
        assertEquals("meet at 5", new String(Files.readAllBytes(new File(dir, "notes.txt").toPath())));
        assertEquals("File downloaded successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chat.findViewById(R.id.progress_bar).getVisibility());

        // where the file cannot be written (a folder has its name), the user is told and the bar goes
        Files.delete(new File(dir, "notes.txt").toPath());
        // A directory with the file's name makes writing the download fail.
        assertTrue(new File(dir, "notes.txt").mkdir());
        row.findViewById(R.id.layoutreceived).performClick();
        assertEquals("File download failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chat.findViewById(R.id.progress_bar).getVisibility());

        // a received file named to climb out of the folder is not written
        fromBob("singleChat", parts[0] + "!@#FreakyApp#@!" + parts[1] + "!@#FreakyApp#@!../out.txt", 9);
        waitUntil(() -> rows(chat).size() == 3);
        list.getAdapter().getView(2, null, list).findViewById(R.id.layoutsent).performClick();
        // The test only checks that nothing appears at the path that leaves dir.
        assertFalse(new File(dir, "../out.txt").exists());
    }

    @Test
    public void firstPageShowsNewestThreeMarkedReadAndEachOpeningAsksForMore() throws Exception {
        friends();
        // Five received messages with remote ids 1 to 5 are stored before the chat is opened.
        for (int i = 1; i <= 5; i++) {
            fromBob("singleChat", "m" + i, i);
        }
        waitUntil(() -> stored().size() == 5);
        ChatListActivity chat = open();
        // The first opening shows only the newest three, after the header.
        assertEquals(Arrays.asList("1:m3", "1:m4", "1:m5"), rows(chat).subList(1, 4));
        // Only the three shown messages are marked read; m1 and m2 keep status 0.
        assertEquals(Arrays.asList("bob>alice:m1:0", "bob>alice:m2:0", "bob>alice:m3:1", "bob>alice:m4:1",
                "bob>alice:m5:1"), stored());

        // Opening again, with offset not reset, shows all five, and every stored message is then
        // read.
        chat = open();
        assertEquals(Arrays.asList("1:m1", "1:m2", "1:m3", "1:m4", "1:m5"), rows(chat).subList(1, 6));
        assertEquals(5, stored().stream().filter(s -> s.endsWith(":1")).count());
    }

    @Test
    public void aMessageDeliveredTwiceIsShownOnce() throws Exception {
        friends();
        ChatListActivity chat = open();
        // The same remote id, 6, arrives twice.
        fromBob("singleChat", "hi", 6);
        fromBob("singleChat", "hi", 6);
        waitUntil(() -> stored().size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(chat).size());
        // Both copies are stored, but only one is shown and marked read; the duplicate stays at
        // status 0.
        assertEquals(Arrays.asList("bob>alice:hi:1", "bob>alice:hi:0"), stored());
    }
}
