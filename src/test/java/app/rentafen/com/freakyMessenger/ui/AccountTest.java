/*
 * Robolectric tests of registration, sign-in, password recovery and sign-out. Each test drives the
 * app's screens through clicks while AppTestBase's stub server plays the backend and the other
 * users. Server state is seeded with the base helpers before the app starts. Results are checked
 * in three places: on the server through signIn replies and channel messages, in the local
 * repositories and preferences, and in the CustomDialogFragment the app shows. Every step that
 * waits on a network reply goes through waitUntil, so the main looper runs while Volley's threads
 * work. The chat service singleton is destroyed before each test, so a sign-in cannot carry over
 * into the next test.
 */
package app.rentafen.com.freakyMessenger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.AppTestBase;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.FriendsRepository;
import app.rentafen.com.freakyMessenger.database.NotificationRepository;
import app.rentafen.com.freakyMessenger.database.ProfileRepository;
import app.rentafen.com.freakyMessenger.schedular.CallSchedular;
import app.rentafen.com.freakyMessenger.ui.fragment.MessageGroupTab;
import app.rentafen.com.freakyMessenger.utils.AppPreference;

import com.quickblox.chat.QBChatService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTestBase {

    /**
     * The message of the app's generic failure dialog, checked after a failed login and after a
     * failed sign-out.
     */
    private static final String FAILED = "Sorry, Something went wrong. Please try again";

    @Before
    public void resetStatics() {
        // The QuickBlox chat service is a static singleton, so a user signed in by the previous
        // test would otherwise still be present.
        QBChatService.getInstance().destroy();
    }

    /** Waits for the CustomDialogFragment, returns its message and dismisses it. */
    static String dialog(FragmentActivity activity) {
        // The dialog is added through a fragment transaction, so it appears only after the looper
        // has run.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment") != null);
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment");
        String message = text(fragment.getDialog().findViewById(R.id.dialogMessageId));
        fragment.dismiss();
        // Waiting until the dialog is removed keeps the next call from finding this same dialog
        // again.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment") == null);
        return message;
    }

    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    static void selectDrawerItem(HomeScreen home, int position) {
        ListView list = (ListView) home.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView()
                .findViewById(R.id.drawerList);
        // performItemClick reaches the drawer's onItemClick and from there selectItem. waitUntil
        // with a true condition runs the looper for one 100 ms step, so the resulting fragment
        // transactions are carried out.
        list.performItemClick(list.getChildAt(position), position, position);
        waitUntil(() -> true);
    }

    private static JSONObject serverProfile(String user, String password) throws Exception {
        // Reads the profile exactly as the server stores it, through a fresh signIn, taking the
        // first entry of the returned user list.
        return post("signIn", new JSONObject().put("FRKY_USERNAME", user).put("FRKY_PASSWORD", password))
                .getJSONObject("FRKY_RESPONSE").getJSONArray("FRKY_USER_LIST").getJSONObject(0);
    }

    /** Waits for the one message the app publishes to a user's channel. */
    private static JSONObject awaitMessage(String user) {
        List<JSONObject> messages = receivedBy(user);
        // Requiring exactly one message makes any extra publish to that channel fail the test.
        assertEquals(1, messages.size());
        return messages.get(0);
    }

    private static <T extends Activity> T open(int button, Class<T> type) {
        LoginHome home = Robolectric.buildActivity(LoginHome.class).setup().get();
        home.findViewById(button).performClick();
        return next(home, type);
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Unlike the base signIn, this takes a Login that is already open, so a test can tick Remember
     * me first or reach Login from HomeScreen.
     */
    private HomeScreen signIn(Login login, String user, String password) {
        type(login, R.id.et_userName, user);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.signIn).performClick();
        waitUntil(() -> {
            // Services that the sign-in starts are created on every pass, as the OS would create
            // them, while the test waits for Login to finish.
            startServices();
            return login.isFinishing();
        });
        return next(login, HomeScreen.class);
    }

    private static Registration register(Registration registration, String user, String email) {
        type(registration, R.id.et_regUsername, user);
        type(registration, R.id.et_regEmail, email);
        // The fixed password has 7 characters, above the six-character minimum.
        type(registration, R.id.et_regPassword, "secret1");
        registration.findViewById(R.id.registerSubmit).performClick();
        return registration;
    }

    @Test
    public void newUserRegistersAndCanSignIn() throws Exception {
        Registration registration = open(R.id.registerUser, Registration.class);
        ((Spinner) registration.findViewById(R.id.spinnerRegCountry)).setSelection(7);
        assertEquals("You have been successfully registered", dialog(register(registration, "ann", "ann@example.org")));

        JSONObject profile = serverProfile("ann", "secret1");
        assertEquals("ann@example.org", profile.getString("FRKY_EMAIL_ID"));
        assertEquals("Canada", profile.getString("FRKY_COUNTRY"));
    }

    @Test
    public void registrationRefusesTakenNameOrEmailAndInvalidName() throws Exception {
        // ann is seeded directly on the server, so the app's attempts to register below hit the
        // name check and then the e-mail check.
        register("ann", "secret1", "ann@example.org");
        Registration registration = open(R.id.registerUser, Registration.class);
        assertEquals("You are already Registered", dialog(register(registration, "ann", "other@example.org")));
        assertEquals("Email Id already exists", dialog(register(registration, "bob", "ann@example.org")));

        // "" is too short and "b b" contains a space. Both are rejected on the field, with no
        // dialog to wait for.
        for (String invalid : new String[]{"", "b b"}) {
            register(registration, invalid, "bob@example.org");
            assertEquals("Enter valid Username", ((EditText) registration.findViewById(R.id.et_regUsername)).getError().toString());
        }
        // had an invalid name been sent, bob's e-mail would be taken now
        assertEquals("You have been successfully registered", dialog(register(registration, "bob", "bob@example.org")));
    }

    @Test
    public void userSignsInWithRememberMeAndGetsProfileFriendsAndNotifications() throws Exception {
        register("ann", "secret1", "ann@example.org");
        register("bob", "secret2", "bob@example.org");
        register("carl", "secret3", "carl@example.org");
        befriend("bob", "ann");
        // carl's request is left unanswered, so ann should receive a pending-request notification
        // from him.
        post("sendFriendRequest", new JSONObject().put("FRKY_USERNAME", "carl").put("FRKY_TO_USERNAME", "ann"));

        Login login = open(R.id.signInHome, Login.class);
        ((CheckBox) login.findViewById(R.id.rememberMe)).setChecked(true);
        signIn(login, "ann", "secret1");

        Context context = AppController.getAppContext();
        assertEquals("ann", QBChatService.getInstance().getUser().getLogin());
        assertEquals("ann@example.org", ProfileRepository.getFreakyDetails(context, "ann").getEMAIL());
        // "1" is the accept status recorded for bob, whose friend request ann has already accepted
        // on the server.
        assertEquals("1", FriendsRepository.getFriendListForUser(context, "ann", "bob").getACCEPT_STATUS());
        // Notifications can arrive after Login has finished, so the test waits for this one
        // instead of asserting at once.
        waitUntil(() -> NotificationRepository.getNotificationForUser(context, "ann", "carl") != null);
        assertEquals("1001", NotificationRepository.getNotificationForUser(context, "ann", "carl").getNOTIFICATION_TYPE());

        // A fresh Login opened without extras should prefill the remembered credentials because
        // Remember me was checked.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("ann", text(again.findViewById(R.id.et_userName)));
        assertEquals("secret1", text(again.findViewById(R.id.et_password)));
    }

    @Test
    public void signInGoesOnWhenFriendsCannotBeFetched() throws Exception {
        register("ann", "secret1", "ann@example.org");
        Login login = open(R.id.signInHome, Login.class);
        type(login, R.id.et_userName, "ann");
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.signIn).performClick();
        // A started service shows that the sign-in reply has arrived and only the follow-up detail
        // requests remain.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // the network goes once signed in: the details requests fail (the next test starts a new server)
        server.stop();
        server = null;
        waitUntil(() -> {
            startServices();
            return login.isFinishing();
        });
        // next asserts that HomeScreen was still started, even though the detail requests failed.
        next(login, HomeScreen.class);
    }

    @Test
    public void wrongPasswordShowsFailureAndClearsFields() throws Exception {
        register("ann", "secret1", "ann@example.org");
        Login login = open(R.id.signInHome, Login.class);
        type(login, R.id.et_userName, "ann");
        type(login, R.id.et_password, "wrong12");
        login.findViewById(R.id.signIn).performClick();
        assertEquals(FAILED, dialog(login));
        // A failed sign-in empties both fields.
        assertEquals("", text(login.findViewById(R.id.et_userName)));
        assertEquals("", text(login.findViewById(R.id.et_password)));
        // No activity is started after a failed sign-in, so the user stays on Login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownEmail() throws Exception {
        register("ann", "secret1", "ann@example.org");
        Login login = open(R.id.signInHome, Login.class);
        login.findViewById(R.id.forgot_passwd).performClick();
        ForgotPassword forgot = next(login, ForgotPassword.class);

        type(forgot, R.id.et_forgotEmail, "nobody@example.org");
        forgot.findViewById(R.id.forgotSubmit).performClick();
        // The unknown address and the known address each produce their own dialog message.
        assertEquals("This Email Id is not registered", dialog(forgot));
        type(forgot, R.id.et_forgotEmail, "ann@example.org");
        forgot.findViewById(R.id.forgotSubmit).performClick();
        assertEquals("Password has been sent to your registered Email Id", dialog(forgot));
    }

    @Test
    public void signOutTellsFriendsAndSigningInAgainSetsOnline() throws Exception {
        register("ann", "secret1", "ann@example.org");
        register("bob", "secret2", "bob@example.org");
        befriend("bob", "ann");
        HomeScreen home = signIn("ann", "secret1");

        // Position 5 is Logout in the drawer's item order.
        selectDrawerItem(home, 5);
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Sign-out stops the CallSchedular service before it opens Login.
        assertEquals(CallSchedular.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // bob is ann's friend, so the Offline notice reaches bob's channel.
        JSONObject offline = awaitMessage("bob");
        assertEquals("Logout", offline.getString("FRKY_SINGLE_CHAT"));
        assertEquals("ann", offline.getString("FRKY_USERNAME"));
        assertEquals("Offline", offline.getString("FRKY_USER_STATUS"));
        assertEquals("Offline", serverProfile("ann", "secret1").getString("FRKY_USER_STATUS"));
        // The preferences have been cleared, so no signed-in user remains.
        assertEquals("", new AppPreference(home).getUserName());

        // stored status Offline: signing in again sets Online and tells friends
        signIn(next(home, Login.class), "ann", "secret1");
        JSONObject online = awaitMessage("bob");
        assertEquals("signInStatus", online.getString("FRKY_SINGLE_CHAT"));
        assertEquals("Online", online.getString("FRKY_USER_STATUS"));
        assertEquals("Online", serverProfile("ann", "secret1").getString("FRKY_USER_STATUS"));
        // The new Online status is also written to the local profile, not only to the server.
        assertEquals("Online", ProfileRepository.getFreakyDetails(home, "ann").getUSER_STATUS());
    }

    @Test
    public void signOutFailureReturnsToMessagesWithDialog() throws Exception {
        register("ann", "secret1", "ann@example.org");
        HomeScreen home = signIn("ann", "secret1");
        // Emptying the server removes ann's account, so the sign-out request fails.
        server.reset();

        selectDrawerItem(home, 5);
        assertEquals(FAILED, dialog(home));
        // After the failure the main container shows the messages tabs again.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MessageGroupTab);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
