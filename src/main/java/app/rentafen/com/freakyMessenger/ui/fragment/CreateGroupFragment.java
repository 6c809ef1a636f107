/*
 * Builds a new group from a typed name, two spinner choices and members moved out of the
 * accepted-friends list. It starts the request through CreateGroupModel and saves the group
 * locally once the server answers. The friends and members lists are two RecyclerViews, and a
 * click in either one moves a Friends entry to the other; addedFriendList keeps the chosen members
 * from click to click. The done menu item runs validate, packs the fields and the comma-joined
 * member usernames into the model, shows a progress dialog and starts the request. onSucess or
 * onFail, called back through IWebResponce, hide the dialog and report the result.
 */
package app.rentafen.com.freakyMessenger.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import app.rentafen.com.freakyMessenger.Adapter.FriendListAdapter;
import app.rentafen.com.freakyMessenger.Adapter.MemberListAdapter;
import app.rentafen.com.freakyMessenger.Animation.DividerItemDecoration;
import app.rentafen.com.freakyMessenger.Interface.friend_interface;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.Friends;
import app.rentafen.com.freakyMessenger.database.FriendsRepository;
import app.rentafen.com.freakyMessenger.database.Group;
import app.rentafen.com.freakyMessenger.database.GroupsRepository;
import app.rentafen.com.freakyMessenger.delegates.IWebResponce;
import app.rentafen.com.freakyMessenger.model.CreateGroupModel;
import app.rentafen.com.freakyMessenger.model.User;
import app.rentafen.com.freakyMessenger.utils.AppPreference;
import app.rentafen.com.freakyMessenger.utils.CustomProgressDialogFragment;
import app.rentafen.com.freakyMessenger.utils.Utility;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Listens for clicks from both adapters, which are told apart by the tag string each adapter
 * passes back, and receives the result of the create request.
 */
public class CreateGroupFragment extends Fragment implements FriendListAdapter.ClickListener,MemberListAdapter.MemberListener,IWebResponce {


    /**
     * GroupsFragment uses this as the fragment tag and as the back-stack name when it opens this
     * screen.
     */
    public static final String                     TAG            = CreateGroupFragment.class.getSimpleName();
    private RecyclerView                           memberRecyclerView;
    private RecyclerView                           friendRecyclerView;
    private EditText                               groupName      = null;
    private Spinner                                groupType      = null;
    private Spinner                                groupPurpose   = null;
    private CustomProgressDialogFragment           progressDialogFragment;
    private final String                           CREATE_GROUP   = "createGroup";
    /**
     * Set in onAttach from the host activity and used in onCreateView, which the fragment
     * lifecycle always runs after attach.
     */
    private friend_interface                       friendInterface;
    private AppPreference                          appPreference  = null;
    private FriendListAdapter                      friendListAdapter = null;
    private MemberListAdapter                      memberListAdapter = null;
    /**
     * Friends still available to add. Entries move from here into addedFriendList, and back again,
     * as rows are clicked.
     */
    private List<Friends>                          friendsList;
    /**
     * Members chosen so far. It starts empty, validate refuses to submit while it is empty, and
     * memberNames joins its usernames in the order they were added.
     */
    private List<Friends>                          addedFriendList = new ArrayList<>();
    private User                                   user;

    /**
     * Passed to both adapters as their mode string.
     */
    private static final String GROUP_TAG = "CREATE GROUP";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the done item that submits the group would never be offered.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.create_group, container, false);
        friendInterface.processFinish("Create Group");
        appPreference = new AppPreference(AppController.getAppContext());
        groupName = (EditText) rootView.findViewById(R.id.et_groupName);
        groupPurpose = (Spinner) rootView.findViewById(R.id.spinner_groupPurpose);
        groupType = (Spinner) rootView.findViewById(R.id.spinner_groupType);

        //get friends list
        friendsList = FriendsRepository.getFriendListStatus(getActivity(), "1", appPreference.getUserName());

        memberRecyclerView = (RecyclerView) rootView.findViewById(R.id.member_list);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

        // showFriendList binds the friendsList loaded just above. The member list gets only its
        // layout manager here and receives an adapter when the first friend is added.
        showFriendList(rootView);

        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.grop_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing and re-inflating each time the menu is prepared means only grop_menu's items
        // are shown while this fragment is active.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.grop_menu, menu);
        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // The method returns true for every item, so any selection counts as handled. Only
        // action_done does any work.
        switch (item.getItemId()) {
            case R.id.action_done:
                if (validate()) {
                    final CreateGroupModel createGroupModel = new CreateGroupModel();
                    createGroupModel.setGroupName(groupName.getText().toString());
                    createGroupModel.setGroupType(groupType.getSelectedItem().toString());
                    createGroupModel.setGroupPurpose(groupPurpose.getSelectedItem().toString());
                    createGroupModel.setAddMembers(memberNames());
                    updateProgressDialog(getActivity(), true);
                    // Registers this fragment as the IWebResponce that receives onSucess or onFail
                    // for this request.
                    createGroupModel.setWebResponce(this);
                    createGroupModel.initRequestUrl();
                }
                break;

        }
        return true;
    }


    /**
     * Checks name, type, purpose and members in that order and stops at the first failure. An
     * empty name gets an inline error, an empty spinner choice gets focus and a new prompt, and an
     * empty member list shows a message. It returns true only when all four checks pass.
     */
    private boolean validate() {
        boolean valid = false;

        if (Utility.isEmpty(groupName.getText().toString()) || groupName.getText().toString().length() == 0) {
            groupName.requestFocus();
            groupName.setError("Enter valid Group Name");

        } else if (Utility.isEmpty(groupType.getSelectedItem().toString()) || groupType.getSelectedItem().toString().length() == 0) {
            groupType.requestFocus();
            groupType.setPrompt("Enter valid Group Type");

        } else if (Utility.isEmpty(groupPurpose.getSelectedItem().toString()) || groupPurpose.getSelectedItem().toString().length() == 0) {
            groupPurpose.requestFocus();
            groupPurpose.setPrompt("Enter valid Group Purpose");

        } else if (addedFriendList == null || addedFriendList.size() == 0) {
            Utility.showMessage("Add members to group");
        } else {
            valid = true;

        }

        return valid;
    }

    /** The added members' usernames, separated by commas */
    private String memberNames() {
        // With members u1 and then u2 this yields "u1,u2". With no members StringUtils.join yields
        // an empty string.
        List<String> names = new ArrayList<>();
        for (Friends member : addedFriendList) {
            names.add(member.getTO_USERNAME());
        }
        return StringUtils.join(names, ",");
    }



    /**
     * Builds a new FriendListAdapter over friendsList and attaches it, so calling it again after
     * the list changes redraws the friend rows. Each call also adds one more divider decoration to
     * the same RecyclerView.
     */
    private void showFriendList(View rootview)
    {
        user = new User();

        user.setAddMemberIcon(R.drawable.add_member_icon);
        friendRecyclerView = (RecyclerView) rootview.findViewById(R.id.friend_list);
        if (friendRecyclerView != null && user != null) {
            friendListAdapter = new FriendListAdapter(getActivity(), friendsList,GROUP_TAG);
            friendListAdapter.setClickListener(this,"FRIENDS");
            friendRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            friendRecyclerView.setAdapter(friendListAdapter);
            RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
            friendRecyclerView.addItemDecoration(itemDecoration);
        }
    }





    /**
     * This interface method triggers an item click from the friend or member list,
     * position gives us the index of the clicked row
     *
     * @param v
     * @param position
     * @param TAG tells which list was clicked
     */
    @Override
    public void itemClicked(View v, int position,String TAG)
    {


        // TAG is the string each adapter was given in setClickListener: "FRIENDS" from the friend
        // list and "MEMBERS" from the member list.
        switch (TAG)
        {
            case "FRIENDS":

                // addFriendToMembers appends the clicked friend to the end of addedFriendList, so
                // the last element is the one just moved. For example, clicking position 1 of [a,
                // b, c] appends b, and removeItem then drops b from the friend adapter.
                addFriendToMembers(position);
                friendListAdapter.removeItem(addedFriendList.get(addedFriendList.size() - 1));
                if (getView()!= null)
                showFriendList(getView());
                break;

            case "MEMBERS":

                // The entry at position is read several times before memberListAdapter.removeItem
                // is called. The removal has to stay last so every read still finds the same
                // member.
                if (position>=0)
                {
                    addedFriendList.get(position).setTO_USERNAME(addedFriendList.get(position).getTO_USERNAME().toString());
                    // Stores the drawable's resource id, as a string, as the picture for the row
                    // that goes back into the friend list.
                    addedFriendList.get(position).setPROFILE_PICTURE(String.valueOf(R.drawable.addmembericon1));
                    friendsList.add(addedFriendList.get(position));
                    if (getView()!= null)
                        showFriendList(getView());
                    memberListAdapter.removeItem(addedFriendList.get(position));
                }

                break;
        }
    }

    /**
     * Appends the friend at position to addedFriendList, then builds a fresh member adapter over
     * that list on every call. getView() is used without a null check, so this may only run while
     * the view exists.
     */
    private void addFriendToMembers(int position) {

        friendsList.get(position).setTO_USERNAME(friendsList.get(position).getTO_USERNAME().toString());
        addedFriendList.add(friendsList.get(position));

        memberRecyclerView = (RecyclerView) getView().findViewById(R.id.member_list);

        if (memberRecyclerView != null && addedFriendList != null) {
            memberListAdapter = new MemberListAdapter(getActivity(), addedFriendList,GROUP_TAG);
            memberListAdapter.setClickListener(this,"MEMBERS");
            memberRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            memberRecyclerView.setAdapter(memberListAdapter);
            RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
            memberRecyclerView.addItemDecoration(itemDecoration);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement friend_interface fails here with
            // ClassCastException, before any view is created.
            friendInterface = (friend_interface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement friendInterface");
        }
    }


    @Override
    public void onSucess(JsonObjectRequest jsonObjectRequest, Object responce) {
        // The group is stored locally only after the server succeeds. It is rebuilt from the
        // current widget values, not from the response, and its members field is the same
        // comma-joined string that was sent in the request.
        updateProgressDialog(getActivity(), false);


        Group group = new Group();
        group.setGROUP_NAME(groupName.getText().toString());
        group.setGROUP_TYPE(groupType.getSelectedItem().toString());
        group.setGROUP_PURPOSE(groupPurpose.getSelectedItem().toString());

        group.setGROUP_MEMBERS(memberNames());
        GroupsRepository.insertOrUpdate(AppController.getAppContext(),group);
        Utility.showMessage("Group created successfully");


    }

    @Override
    public void onFail(String errorMsg) {
        // Clears the name after showing the error, so a retry needs the name typed again.
        updateProgressDialog(getActivity(), false);

        Utility.showMessage(errorMsg);
        groupName.setText("");
    }


    /**
     * Updates progress dialog
     *
     * @param activity
     * @param status
     */
    public void updateProgressDialog(final FragmentActivity activity, boolean status) {
        // The dialog fragment is created on first use and reused for every later show or hide.
        // Showing calls removeCustomDialog before showCustomDialog.
        if (progressDialogFragment == null) {
            progressDialogFragment = new CustomProgressDialogFragment();
        }
        if (status) {
            progressDialogFragment.removeCustomDialog(activity);
            progressDialogFragment.showCustomDialog(activity);
        } else {
            progressDialogFragment.removeCustomDialog(activity);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fm = getChildFragmentManager();

        // The dialog is saved into the outgoing state only when it exists and the child fragment
        // manager currently holds a fragment under its class tag.
        if (progressDialogFragment != null && fm.findFragmentByTag(CustomProgressDialogFragment.CLASSTAG) != null) {
            fm.putFragment(outState, CustomProgressDialogFragment.CLASSTAG, progressDialogFragment);
        }
    }


}
