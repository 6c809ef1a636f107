/*
 * Robolectric tests for group creation and group listing, run as a signed-in user who has one
 * friend. Each test starts from signedInWithFriend and, where it needs the create screen, from
 * create, which waits until that friend is listed. Results are checked in three places: the local
 * GroupsRepository (through groups), the stub MessengerServer (read by reflection), and the
 * RecyclerViews of the Groups drawer screen and the Groups tab. The validation test checks that an
 * incomplete form stores nothing and leaves no progress dialog behind.
 */
package app.rentafen.com.freakyMessenger.ui;

import static app.rentafen.com.freakyMessenger.ui.FriendsTest.drawer;
import static app.rentafen.com.freakyMessenger.ui.FriendsTest.friend;
import static app.rentafen.com.freakyMessenger.ui.FriendsTest.row;
import static app.rentafen.com.freakyMessenger.ui.FriendsTest.rows;
import static app.rentafen.com.freakyMessenger.ui.FriendsTest.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import app.rentafen.com.freakyMessenger.AppTestBase;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.database.Group;
import app.rentafen.com.freakyMessenger.database.GroupsRepository;
import app.rentafen.com.freakyMessenger.ui.fragment.CreateGroupFragment;
import app.rentafen.com.freakyMessenger.ui.fragment.GroupsFragment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.MessengerServer;

public class GroupsTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void createdGroupIsSentStoredAndListed() throws Exception {
        HomeScreen home = signedInWithFriend();
        View create = create(home);
        ((EditText) create.findViewById(R.id.et_groupName)).setText("Hikers");
        ((Spinner) create.findViewById(R.id.spinner_groupType)).setSelection(1);
        ((Spinner) create.findViewById(R.id.spinner_groupPurpose)).setSelection(4);
        RecyclerView members = (RecyclerView) create.findViewById(R.id.member_list);
        // Tapping the add icon on the first friend row moves that friend into the member list,
        // which the next assertion checks.
        row((RecyclerView) create.findViewById(R.id.friend_list), 0).findViewById(R.id.addIcon).performClick();
        assertEquals("[bob]", rows(members).toString());

        shadowOf(home).clickMenuItem(R.id.action_done);
        // Saving runs asynchronously, so the test waits for a group to appear in the local
        // repository before it checks the toast and the stored fields.
        waitUntil(() -> !groups().isEmpty());
        assertEquals("Group created successfully", ShadowToast.getTextOfLatestToast());
        Group group = groups().get(0);
        // Spinner positions 1 and 4 are expected to store "Private" and "Sports", so the stored
        // name, type and purpose read "Hikers Private Sports".
        assertEquals("Hikers Private Sports", group.getGROUP_NAME() + " " + group.getGROUP_TYPE() + " " + group.getGROUP_PURPOSE());
        assertEquals("bob", group.getGROUP_MEMBERS());
        // The stub server keeps what it received in a private "groups" list of maps, so the field
        // is opened by reflection to check the members that were sent.
        Field sent = MessengerServer.class.getDeclaredField("groups");
        sent.setAccessible(true);
        assertEquals("bob", ((List<Map<?, ?>>) sent.get(server)).get(0).get("FRKY_GROUP_MEMBERS"));
        RecyclerView list = (RecyclerView) drawer(home, 4).getView().findViewById(R.id.recycler_drawer_list2);
        assertEquals("[Hikers]", rows(list, R.id.group_name).toString());
        // The detail line joins type and purpose with " - ", so Private and Sports show as
        // "Private - Sports".
        assertEquals("[Private - Sports]", rows(list, R.id.group_detail).toString());
    }

    @Test
    public void groupsDrawerAndTabListStoredGroups() throws Exception {
        HomeScreen home = signedInWithFriend();
        for (String name : new String[] {"Hikers", "Chess"}) {
            // These groups go straight into the repository and never pass through the server, so
            // the lists must be filled from local storage; the expected order "Hikers, Chess"
            // matches the order of insertion.
            GroupsRepository.insertOrUpdate(RuntimeEnvironment.getApplication(), new Group(null, "alice", name, "Public",
                    "Friends", "bob", null, 0, 0));
        }
        RecyclerView list = (RecyclerView) drawer(home, 4).getView().findViewById(R.id.recycler_drawer_list2);
        assertEquals("[Hikers, Chess]", rows(list, R.id.group_name).toString());

        // Drawer item 2 is the tabbed Messages screen; clicking child 1 of its tab host selects
        // the second tab, which holds the groups list.
        Fragment tabs = drawer(home, 2);
        ((ViewGroup) tabs.getView().findViewById(R.id.materialTabHost1)).getChildAt(1).performClick();
        RecyclerView tabList = null;
        for (Fragment tab : tabs.getChildFragmentManager().getFragments()) {
            // The ternary keeps the earlier value for fragments that are not GroupsFragment, so
            // the last GroupsFragment found wins and tabList stays null if there is none.
            tabList = tab instanceof GroupsFragment ? (RecyclerView) tab.getView().findViewById(R.id.recycler_drawer_list2) : tabList;
        }
        assertEquals("[Hikers, Chess]", rows(tabList, R.id.group_name).toString());
    }

    @Test
    public void createGroupWantsANameAndMembersAndMovesAMemberBack() throws Exception {
        HomeScreen home = signedInWithFriend();
        View create = create(home);
        EditText name = (EditText) create.findViewById(R.id.et_groupName);
        RecyclerView friends = (RecyclerView) create.findViewById(R.id.friend_list);
        RecyclerView members = (RecyclerView) create.findViewById(R.id.member_list);
        row(friends, 0).findViewById(R.id.addIcon).performClick();
        assertEquals("[bob]", rows(members).toString());
        // Members are present but the name is still empty, so saving must fail on the name and set
        // an error on that field.
        shadowOf(home).clickMenuItem(R.id.action_done);
        assertEquals("Enter valid Group Name", name.getError().toString());

        name.setText("Hikers");
        // The add icon on a member row moves the member back, leaving the member list empty and
        // bob in the friend list again.
        row(members, 0).findViewById(R.id.addIcon).performClick();
        assertEquals("[] [bob]", rows(members) + " " + rows(friends));
        // A name is now set but there are no members, so saving must be refused with a toast and
        // nothing may be stored.
        shadowOf(home).clickMenuItem(R.id.action_done);
        assertEquals("Add members to group", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> true);
        assertTrue(groups().isEmpty());
        // Neither refused save may leave the progress dialog attached.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("CustomProgressDialogFragment"));
    }

    /** alice, signed in with her friend bob. */
    private HomeScreen signedInWithFriend() throws Exception {
        users("alice", "bob");
        befriend("bob", "alice");
        HomeScreen home = signIn("alice", "secret1");
        // Sign-in syncs friends asynchronously; waiting for the stored friendship row means the
        // create screen can list bob.
        waitUntil(() -> friend("alice", "bob") != null);
        return home;
    }

    /** Groups (drawer) > its menu: the create screen, once it lists the friend. */
    private static View create(HomeScreen home) {
        // Selecting drawer item 4 (Groups) puts its menu, including createGroup, on the toolbar.
        drawer(home, 4);
        shadowOf(home).clickMenuItem(R.id.createGroup);
        // Idling the main looper lets the fragment transaction from the menu click commit, so the
        // container holds CreateGroupFragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View create = ((CreateGroupFragment) home.getSupportFragmentManager().findFragmentById(R.id.container)).getView();
        // Exactly one row means the single friend has loaded, so callers can tap row 0.
        waitUntil(() -> rows((RecyclerView) create.findViewById(R.id.friend_list)).size() == 1);
        return create;
    }

    private static List<Group> groups() {
        return GroupsRepository.getAllGroup(RuntimeEnvironment.getApplication());
    }
}
