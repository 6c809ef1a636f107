/*
 * Robolectric tests for HomeScreen: drawer navigation, the back stack, keeping the shown screen
 * across recreation, friends' online status, and the connectivity receiver that controls
 * background jobs. Most tests register and sign in through AppTestBase and then inspect the
 * fragment in R.id.container through shown. The status test pushes server messages with publish
 * and waits for both the list icon and the chat toolbar to follow. The network test uses only
 * Robolectric's shadow ConnectivityManager and JobScheduler, with no activity.
 */
package app.rentafen.com.freakyMessenger.ui;

import static app.rentafen.com.freakyMessenger.ui.AccountTest.selectDrawerItem;
import static app.rentafen.com.freakyMessenger.ui.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import app.rentafen.com.freakyMessenger.AppTestBase;
import app.rentafen.com.freakyMessenger.Json.PrepareJson;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.database.FriendsRepository;
import app.rentafen.com.freakyMessenger.model.Messages;
import app.rentafen.com.freakyMessenger.services.FetchBackgroundDataServiceTask;
import app.rentafen.com.freakyMessenger.ui.fragment.CreateGroupFragment;
import app.rentafen.com.freakyMessenger.ui.fragment.FriendsFragment;
import app.rentafen.com.freakyMessenger.ui.fragment.GroupsFragment;
import app.rentafen.com.freakyMessenger.ui.fragment.MessageGroupTab;
import app.rentafen.com.freakyMessenger.ui.fragment.MessagesFragment;
import app.rentafen.com.freakyMessenger.ui.fragment.NotificationFragment;
import app.rentafen.com.freakyMessenger.ui.fragment.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

public class HomeScreenTest extends AppTestBase {

    /**
     * Returns whichever fragment currently fills the main container, so tests can check which
     * screen is shown.
     */
    private static Fragment shown(HomeScreen home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the drawer's slide frame by frame (nothing draws under Robolectric) until it is open or closed. */
    private static void settle(DrawerLayout drawer, boolean open) {
        waitUntil(() -> {
            // Under Robolectric the drawer's scroller only moves when computeScroll is called, so
            // each check moves the slide one step forward.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) == open;
        });
    }

    @Test
    public void drawerOpensEachScreenAndBackClosesDrawerThenReturnsToMessages() throws Exception {
        register("ann", "secret1", "ann@example.org");
        HomeScreen home = signIn("ann", "secret1");
        // The home screen first shows the tab fragment, with MessagesFragment as child 0 and
        // GroupsFragment as child 1.
        MessageGroupTab tabs = (MessageGroupTab) shown(home);
        assertTrue(tabs.getChildFragmentManager().getFragments().get(0) instanceof MessagesFragment);
        assertTrue(tabs.getChildFragmentManager().getFragments().get(1) instanceof GroupsFragment);
        assertEquals("Messages", text(home.findViewById(R.id.toolbarText)));

        Class<?>[] screens = {NotificationFragment.class, ProfileFragment.class, MessageGroupTab.class,
                FriendsFragment.class, GroupsFragment.class};
        // Drawer positions 0 to 4 map, in order, to these screens and toolbar titles; the Groups
        // screen (4) is expected to keep the title "Messages".
        String[] titles = {"Notification", "Profile", "Messages", "Friends", "Messages"};
        for (int i = 0; i < screens.length; i++) {
            selectDrawerItem(home, i);
            assertEquals(screens[i], shown(home).getClass());
            assertEquals(titles[i], text(home.findViewById(R.id.toolbarText)));
        }
        // Create Group, pushed from Groups' menu, goes back to Groups
        shadowOf(home).clickMenuItem(R.id.createGroup);
        // The menu click commits a fragment transaction, which runs only once the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof CreateGroupFragment);
        // Create Group is pushed from Groups, so back must pop it and show Groups again rather
        // than leaving the screen.
        home.onBackPressed();
        waitUntil(() -> shown(home) instanceof GroupsFragment);

        selectDrawerItem(home, 3);
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer, true);
        // While the drawer is open, back must only close the drawer; the Friends screen stays, as
        // the next assertion checks.
        home.onBackPressed();
        settle(drawer, false);
        assertTrue(shown(home) instanceof FriendsFragment);

        // With the drawer closed, back from a screen other than the tabs returns to the tab
        // screen, whose title is "Messages".
        home.onBackPressed();
        waitUntil(() -> shown(home) instanceof MessageGroupTab);
        assertEquals("Messages", text(home.findViewById(R.id.toolbarText)));
        // The drawer is a framework fragment, so it is found through getFragmentManager rather
        // than the support manager.
        ListView items = (ListView) home.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView()
                .findViewById(R.id.drawerList);
        // Position 2 is the tab screen's drawer entry, so the checked item follows the screen that
        // back returned to.
        assertEquals(2, items.getCheckedItemPosition());
        // on the message tab, back leaves the screen
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theDrawerScreenShownOutlivesRotation() throws Exception {
        register("ann", "secret1", "ann@example.org");
        signIn("ann", "secret1");
        // The activity is built directly by the controller, so recreate can later tear it down and
        // rebuild it the way a rotation would.
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        selectDrawerItem(controller.get(), 3);
        assertTrue(shown(controller.get()) instanceof FriendsFragment);
        controller.recreate();
        waitUntil(() -> true);
        // After recreation the Friends screen and its title must still be shown, not the default
        // tab screen.
        assertTrue(shown(controller.get()) instanceof FriendsFragment);
        assertEquals("Friends", text(controller.get().findViewById(R.id.toolbarText)));
    }

    /**
     * Builds a message with only the sender and the status set, which is all the status payloads
     * below need.
     */
    private static Messages status(String user, String userStatus) {
        Messages messages = new Messages();
        messages.setFromUserName(user);
        messages.setUserstatus(userStatus);
        return messages;
    }

    private static int statusIcon(RecyclerView list) {
        // Reads the resource id the status icon of the first row was created from, so icons
        // compare as drawable ids.
        return shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.status_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void friendSigningOutAndInChangesListAndChatToolbar() throws Exception {
        register("ann", "secret1", "ann@example.org");
        register("bob", "secret2", "bob@example.org");
        befriend("bob", "ann");
        HomeScreen home = signIn("ann", "secret1");
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_drawer_list_MESSAGES);
        // The single row is the friend bob, who starts out online.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals(R.drawable.onlineicon1, statusIcon(list));

        // A signUp payload for bob with status "Offline" must change both the row icon and the
        // stored friend status.
        publish("ann", PrepareJson.signUpJSON(status("bob", "Offline")));
        waitUntil(() -> statusIcon(list) == R.drawable.offlineicon1);
        assertEquals("Offline", FriendsRepository.getFriendListForUser(home, "ann", "bob").getUSER_STATUS());

        list.getChildAt(0).findViewById(R.id.row).performClick();
        // Tapping the row opens the chat, and next returns the started ChatListActivity so its
        // toolbar can be checked.
        ChatListActivity chat = next(home, ChatListActivity.class);
        assertEquals("Offline", text(chat.findViewById(R.id.toolbarstatus)));
        // A signInStatus payload with "Online" must update the already open chat toolbar and the
        // stored friend status.
        publish("ann", PrepareJson.signInStatus(status("bob", "Online")));
        waitUntil(() -> "Online".equals(text(chat.findViewById(R.id.toolbarstatus))));
        assertEquals("Online", FriendsRepository.getFriendListForUser(home, "ann", "bob").getUSER_STATUS());
    }

    @Test
    public void networkReceiverCancelsJobsWhenConnectedWithoutInternetAndStartsThemWhenItReturns() {
        Context context = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // {active network (-1: none), has internet, jobs kept}
        Object[][] cases = {{ConnectivityManager.TYPE_WIFI, true, true}, {-1, false, true},
                {ConnectivityManager.TYPE_WIFI, false, false}, {ConnectivityManager.TYPE_MOBILE, false, false}};
        for (Object[] c : cases) {
            // The same periodic job (id 1, 60000 ms) is scheduled at the start of each case, so
            // the assertion shows whether the receiver cancelled it.
            scheduler.schedule(new JobInfo.Builder(1, new ComponentName(context, FetchBackgroundDataServiceTask.class))
                    .setPeriodic(60000).build());
            int type = (Integer) c[0];
            // For example, the row {-1, false, true} gives DISCONNECTED with type 0, and the job
            // must survive; the row {TYPE_WIFI, false, false} is connected but not validated, and
            // the job must be cancelled.
            NetworkInfo.State state = type < 0 ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED;
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.valueOf(state.name()), Math.max(type, 0), 0, true, state));
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            if ((Boolean) c[1]) {
                // The validated capability is what marks the network as having working internet;
                // without it the network counts as connected but offline.
                shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitUntil(() -> true);
            assertEquals(c[2], !scheduler.getAllPendingJobs().isEmpty());
        }
        // The last case left no pending jobs, so a job present after this validated broadcast can
        // only have been scheduled by the receiver.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> true);
        // The rescheduled job id 1 must target FetchBackgroundDataServiceTask.
        assertEquals(FetchBackgroundDataServiceTask.class.getName(),
                scheduler.getPendingJob(1).getService().getClassName());
    }
}
