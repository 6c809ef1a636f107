/*
 * Robolectric tests that drive audio and video calls from start to finish: sign in, start a call
 * from the friend profile or the chat menu, or receive one, then check the screens, the session
 * state, CallSchedular.inCall, toasts, the ringtone and the vibrator. The peer is acted out
 * through QBRTCSession.peerAccept, peerHangUp and peerReject, and through
 * QBRTCClient.receiveIncomingSession. The call state sits in static CallSchedular fields and in
 * QuickBlox singletons, so resetCalls clears it before each test. Each test must call signInAlice
 * first, because it sets home and bob, which friendProfile, chat and the peer calls use. Screens
 * are taken from the application's queue of started intents with started and shut down with ended.
 */
package app.rentafen.com.freakyMessenger.videonaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.AppTestBase;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.FriendsRepository;
import app.rentafen.com.freakyMessenger.schedular.CallSchedular;
import app.rentafen.com.freakyMessenger.ui.ChatListActivity;
import app.rentafen.com.freakyMessenger.ui.FriendProfileActivity;
import app.rentafen.com.freakyMessenger.ui.HomeScreen;

import com.quickblox.auth.QBAuth;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.QBUsers;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCSession.State;
import com.quickblox.videochat.webrtc.QBRTCTypes.QBConferenceType;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

/** Issue 10: audio and video calls through CallSchedular and the QuickBlox stand-in. */
public class CallTest extends AppTestBase {

    /**
     * Short names for the two conference types that sessions are created and compared with.
     */
    private static final QBConferenceType AUDIO = QBConferenceType.QB_CONFERENCE_TYPE_AUDIO;
    private static final QBConferenceType VIDEO = QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;
    /**
     * The home screen returned by signIn; friendProfile and chat start their navigation from it,
     * so it is null until signInAlice has run.
     */
    private HomeScreen home;
    /**
     * The friend's QuickBlox user id, passed to the peer methods and to receiveIncomingSession so
     * that events appear to come from that user.
     */
    private Integer bob;

    /**
     * Static fields and singletons outlive a single test in the same JVM, so an in-call flag or
     * session left by one test would change how the next one's call buttons behave.
     */
    @Before
    public void resetCalls() {
        CallSchedular.inCall = false;
        CallSchedular.insetUP = false;
        CallSchedular.qbrtcSession = null;
        QBRTCClient.getInstance().close(true);
        // Destroying drops the chat singleton and clears its initialised flag, so the next
        // getInstance builds a fresh connection with no user logged in.
        QBChatService.getInstance().destroy();
        // the device plays any tone (for an hour, so looping tones do not restart during a test)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    /** Alice and Bob are friends; Bob has a QuickBlox session; Alice signs in here. */
    private void signInAlice() throws Exception {
        register("alice", "secret1", "alice@example.com");
        register("bob", "secret2", "bob@example.com");
        befriend("alice", "bob");
        // Creating the friend's session gives the login an id (create is true), which is why the
        // lookup on the next line, with create false, does not return null.
        QBAuth.createSession("bob", "secret2", new QBEntityCallbackImpl<>());
        bob = QBUsers.idOf("bob", false);
        home = signIn("alice", "secret1");
        // The friend rows only appear once the repository returns the friendship, so later clicks
        // on row 0 of the friend and message lists would otherwise find no row.
        waitUntil(() -> FriendsRepository.getFriendListForUser(AppController.getAppContext(), "alice", "bob") != null);
    }

    /**
     * Runs every task already posted to the main looper, so call callbacks and UI updates posted
     * after a click or a peer event have landed before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The signed-in user has exactly one friend, so position 0 is that friend; waiting for its
     * view holder covers the list being laid out after its data arrives.
     */
    private static void clickFirstRow(RecyclerView list, int id) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(id).performClick();
    }

    /** Drawer > Friends > Bob. */
    private FriendProfileActivity friendProfile() {
        shadowOf((ListView) home.findViewById(R.id.drawerList)).performItemClick(3);
        // Lets the drawer swap in the friend list before its first row is clicked.
        idle();
        clickFirstRow((RecyclerView) home.findViewById(R.id.recycler_drawer_list1), R.id.select_friend);
        return next(home, FriendProfileActivity.class);
    }

    /** Bob in the home screen's message list. */
    private ChatListActivity chat() {
        clickFirstRow((RecyclerView) home.findViewById(R.id.recycler_drawer_list_MESSAGES), R.id.row);
        return next(home, ChatListActivity.class);
    }

    /** The screen the app (from any context) started last, created and shown. */
    private static <T extends Activity> ActivityController<T> started(Class<T> type) {
        // Taking the intent removes it from the queue, so a later assertNull on
        // getNextStartedActivity proves that no further screen was started, and a wrong class
        // fails here with both names shown.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The screen has finished itself; the OS takes it down. */
    private static void ended(ActivityController<? extends Activity> screen) {
        // The screen must have called finish itself; the lifecycle is then driven down to destroy
        // so that its onPause, onStop and onDestroy cleanup runs, as the listener and player
        // checks depend on.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /** The screens the QuickBlox client tells of video tracks. */
    private static List<?> videoTrackListeners() throws Exception {
        // The client exposes no getter for this list, so it is read by reflection; renaming the
        // field in QBRTCClient makes this throw NoSuchFieldException.
        Field listeners = QBRTCClient.class.getDeclaredField("videoTracksCallbacks");
        listeners.setAccessible(true);
        return (List<?>) listeners.get(QBRTCClient.getInstance());
    }

    /**
     * Throws ClassCastException if the id is not a TextView in that screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void videoCallFromFriendProfileRunsUntilHungUp() throws Exception {
        signInAlice();
        friendProfile().findViewById(R.id.videocall).performClick();
        ActivityController<CommunicationConnect> screen = started(CommunicationConnect.class);
        CommunicationConnect call = screen.get();
        // The outgoing session is held by CallSchedular, so the peer can be acted out on it
        // directly.
        QBRTCSession session = CallSchedular.getQbrtcSession();
        assertEquals("bob", text(call, R.id.calling));
        assertEquals("Calling bob...", text(call, R.id.textAudio));
        assertEquals(VIDEO, session.getConferenceType());
        assertEquals(State.STARTED, session.getState());
        // The caller's login travels in the session's user info under USERNAME.
        assertEquals("alice", session.getUserInfo().get("USERNAME"));
        assertTrue(CallSchedular.inCall);

        // The peer's answer reaches the screen through posted callbacks, which idle delivers.
        session.peerAccept(bob);
        idle();
        assertEquals(View.VISIBLE, call.findViewById(R.id.biglayout).getVisibility());
        // Each toggle is clicked once, so the asserts below show what one click does: the speaker
        // goes from off to on, and the mic, the video and the front camera go from on to off.
        for (int button : new int[]{R.id.speaker, R.id.mic, R.id.video, R.id.camera}) {
            call.findViewById(button).performClick();
        }
        assertTrue(session.isSpeakerphone());
        assertFalse(session.isAudioEnabled());
        assertFalse(session.isVideoEnabled());
        assertFalse(session.isFrontCamera());
        // With video off, the status label switches to a voice-call label.
        assertEquals("Voice Call", text(call, R.id.textAudio));

        // Hanging up must close the session and clear inCall before the screen finishes.
        call.findViewById(R.id.disconnect).performClick();
        assertEquals(State.CLOSED, session.getState());
        assertFalse(CallSchedular.inCall);
        ended(screen);
    }

    @Test
    public void audioCallFromChatMenuConnectsToCallScreen() throws Exception {
        signInAlice();
        // An outgoing audio call first shows the ringing screen, not the call screen.
        shadowOf(chat()).clickMenuItem(R.id.audio);
        ActivityController<ShowScreen> ringing = started(ShowScreen.class);
        QBRTCSession session = CallSchedular.getQbrtcSession();
        assertEquals("Calling...", text(ringing.get(), R.id.callingname));
        assertEquals("bob", text(ringing.get(), R.id.titledown));

        assertEquals(AUDIO, session.getConferenceType());
        session.peerAccept(bob);
        idle();
        // Once the peer accepts, the ringing screen finishes and hands over to
        // CommunicationScreen.
        ended(ringing);
        ActivityController<CommunicationScreen> screen = started(CommunicationScreen.class);
        CommunicationScreen call = screen.get();
        assertEquals("bob", text(call, R.id.calling));
        // An audio call hides the video toggle.
        assertEquals(View.GONE, call.findViewById(R.id.video).getVisibility());
        // The speaker is already on for an audio call, with no click.
        assertTrue(session.isSpeakerphone());
        call.findViewById(R.id.mic).performClick();
        assertFalse(session.isAudioEnabled());

        call.findViewById(R.id.disconnect).performClick();
        assertEquals(State.CLOSED, session.getState());
        assertFalse(CallSchedular.inCall);
        ended(screen);
    }

    @Test
    public void peerHangingUpRejectingOrNotAnsweringEndsTheScreen() throws Exception {
        signInAlice();
        // The same chat screen starts all three calls in turn, so each call's teardown must leave
        // CallSchedular ready for the next one.
        ChatListActivity chat = chat();
        shadowOf(chat).clickMenuItem(R.id.video);
        ActivityController<CommunicationConnect> video = started(CommunicationConnect.class);
        CallSchedular.getQbrtcSession().peerAccept(bob);
        idle();
        CallSchedular.getQbrtcSession().peerHangUp(bob);
        idle();
        // When the peer hangs up, the calling label shows the disconnecting text before the screen
        // finishes.
        assertEquals("Disconnecting...", text(video.get(), R.id.calling));
        assertEquals(State.CLOSED, CallSchedular.getQbrtcSession().getState());
        assertFalse(CallSchedular.inCall);
        ended(video);

        shadowOf(chat).clickMenuItem(R.id.audio);
        ActivityController<ShowScreen> rejected = started(ShowScreen.class);
        // The peer rejects with an empty user-info map.
        CallSchedular.getQbrtcSession().peerReject(bob, Collections.<String, String>emptyMap());
        idle();
        assertEquals("bob is busy", ShadowToast.getTextOfLatestToast());
        assertFalse(CallSchedular.inCall);
        ended(rejected);

        shadowOf(chat).clickMenuItem(R.id.audio);
        ActivityController<ShowScreen> unanswered = started(ShowScreen.class);
        // Advancing the clock by the session's answer time fires the no-answer timeout while the
        // ringing screen is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QBRTCSession.ANSWER_TIME_MILLIS));
        assertEquals("bob is not answering", ShadowToast.getTextOfLatestToast());
        ended(unanswered);
    }

    @Test
    public void incomingCallRejectedOrAnsweredAndAnotherDuringItHungUp() throws Exception {
        signInAlice();
        // An incoming call carries the caller's login under USERNAME, which the ringing screen
        // shows.
        QBRTCSession incoming = QBRTCClient.getInstance().receiveIncomingSession(bob, VIDEO,
                Collections.singletonMap("USERNAME", "bob"));
        ActivityController<ShowScreen> ringing = started(ShowScreen.class);
        // Pressing disconnect while it rings rejects the call: the session closes and inCall goes
        // back to false.
        ringing.get().findViewById(R.id.disconnect).performClick();
        idle();
        assertEquals(State.CLOSED, incoming.getState());
        assertFalse(CallSchedular.inCall);
        ended(ringing);

        incoming = QBRTCClient.getInstance().receiveIncomingSession(bob, AUDIO, Collections.singletonMap("USERNAME", "bob"));
        ringing = started(ShowScreen.class);
        assertEquals("bob", text(ringing.get(), R.id.callingname));
        // A ringing incoming call already counts as in-call.
        assertTrue(CallSchedular.inCall);

        // Answering finishes the ringing screen and starts CommunicationScreen; the session
        // reaches CONNECTED only after idle.
        ringing.get().findViewById(R.id.receive).performClick();
        ended(ringing);
        ActivityController<CommunicationScreen> screen = started(CommunicationScreen.class);
        idle();
        assertEquals("bob", text(screen.get(), R.id.calling));
        assertEquals(State.CONNECTED, incoming.getState());
        assertTrue(CallSchedular.inCall);

        // A third login gets an id here, so a second incoming call can come from another user.
        QBAuth.createSession("carol", "secret3", new QBEntityCallbackImpl<>());
        QBRTCSession second = QBRTCClient.getInstance().receiveIncomingSession(QBUsers.idOf("carol", false), VIDEO,
                Collections.singletonMap("USERNAME", "carol"));
        idle();
        // A call that arrives during a connected call is closed at once, and no ringing screen is
        // started for it.
        assertEquals(State.CLOSED, second.getState());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void incomingCallRingsTwentySecondsAtMost() throws Exception {
        signInAlice();
        ShadowVibrator vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
        QBRTCSession incoming = QBRTCClient.getInstance().receiveIncomingSession(bob, AUDIO,
                Collections.singletonMap("USERNAME", "bob"));
        ActivityController<ShowScreen> ringing = started(ShowScreen.class);
        MediaPlayer ringtone = ringing.get().ringtone;
        // EMULATE makes calls the player's state does not allow behave as on a device instead of
        // throwing, so a release during teardown does not fail the test.
        shadowOf(ringtone).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device's player
        assertTrue(ringtone.isPlaying());
        assertTrue(vibrator.isVibrating());
        // After 20 seconds of ringing, the call is dropped: the session closes, the ringtone
        // player is released (END) and the vibration stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(State.CLOSED, incoming.getState());
        assertFalse(CallSchedular.inCall);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtone).getState());
        assertFalse(vibrator.isVibrating());
        ended(ringing);

        // a device without a default ringtone only vibrates; Bob hangs up, calls again and Alice answers
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new IOException("no ringtone"));
        incoming = QBRTCClient.getInstance().receiveIncomingSession(bob, AUDIO, Collections.singletonMap("USERNAME", "bob"));
        ringing = started(ShowScreen.class);
        assertNull(ringing.get().ringtone);
        assertTrue(vibrator.isVibrating());
        incoming.peerHangUp(bob);
        idle();
        ended(ringing);
        incoming = QBRTCClient.getInstance().receiveIncomingSession(bob, AUDIO, Collections.singletonMap("USERNAME", "bob"));
        ringing = started(ShowScreen.class);
        ringing.get().findViewById(R.id.receive).performClick();
        ended(ringing);
        started(CommunicationScreen.class);
        // Once answered, the 20-second ring limit no longer applies: the session stays CONNECTED
        // and inCall stays true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(State.CONNECTED, incoming.getState());
        assertTrue(CallSchedular.inCall);
    }

    @Test
    public void callScreensTurnedOrEndedLeaveNoBeepOrVideoListenerBehind() throws Exception {
        signInAlice();
        ChatListActivity chat = chat();
        shadowOf(chat).clickMenuItem(R.id.video);
        ActivityController<CommunicationConnect> video = started(CommunicationConnect.class);
        MediaPlayer beep = video.get().ringtone;
        // recreate destroys the screen and builds a new instance, as a rotation does; the old
        // instance's beep must be released, and the client must hold exactly one listener, the new
        // screen.
        video.recreate(); // the user turns the phone
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(beep).getState());
        assertEquals(Collections.singletonList(video.get()), videoTrackListeners());
        video.get().findViewById(R.id.disconnect).performClick();
        idle();
        ended(video);

        shadowOf(chat).clickMenuItem(R.id.audio);
        ActivityController<ShowScreen> audio = started(ShowScreen.class);
        beep = audio.get().ringtone;
        // The ringing screen of an outgoing audio call must release its beep on rotation too.
        audio.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(beep).getState());
        audio.get().findViewById(R.id.disconnect).performClick();
        idle();
        ended(audio);

        QBRTCClient.getInstance().receiveIncomingSession(bob, VIDEO, Collections.singletonMap("USERNAME", "bob"));
        ActivityController<ShowScreen> ringing = started(ShowScreen.class);
        ringing.get().findViewById(R.id.receive).performClick();
        ended(ringing);
        ActivityController<CommunicationScreen> screen = started(CommunicationScreen.class);
        idle();
        screen.get().findViewById(R.id.disconnect).performClick();
        ended(screen);
        // After an answered incoming video call ends on CommunicationScreen, no screen is left
        // registered for video tracks.
        assertTrue(videoTrackListeners().isEmpty());
    }

    @Test
    public void callsBeforeCallSchedularIsSetUpAskToTryAgain() throws Exception {
        signInAlice();
        // the OS stops CallSchedular and creates it again: its QuickBlox chat is gone, so it is not set up
        for (Service service : services) {
            if (service instanceof CallSchedular) {
                // Calling onDestroy runs the running service's own teardown before a new instance
                // is created.
                service.onDestroy();
            }
        }
        // Only onCreate runs on the new service, the way the OS restarts a stopped service.
        Robolectric.buildService(CallSchedular.class).create();
        ChatListActivity chat = chat();
        FriendProfileActivity profile = friendProfile();
        for (Runnable button : new Runnable[]{() -> profile.findViewById(R.id.videocall).performClick(),
                () -> profile.findViewById(R.id.audiocall).performClick(),
                () -> shadowOf(chat).clickMenuItem(R.id.video), () -> shadowOf(chat).clickMenuItem(R.id.audio)}) {
            // Clearing toasts before each button ensures that the toast checked below comes from
            // that button alone.
            ShadowToast.reset();
            button.run();
            assertEquals("Try again after sometime", ShadowToast.getTextOfLatestToast());
        }
        // None of the four buttons may start a call screen or leave a session behind.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(CallSchedular.getQbrtcSession());
    }
}
