package app.rentafen.com.freakyMessenger.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.Adapter.FriendListAdapter;
import app.rentafen.com.freakyMessenger.Animation.DividerItemDecoration;
import app.rentafen.com.freakyMessenger.Interface.friend_interface;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.database.Friends;
import app.rentafen.com.freakyMessenger.database.FriendsRepository;
import app.rentafen.com.freakyMessenger.ui.FindFriendActivity;
import app.rentafen.com.freakyMessenger.ui.FriendProfileActivity;
import app.rentafen.com.freakyMessenger.utils.AppPreference;
import app.rentafen.com.freakyMessenger.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class FriendsFragment extends Fragment implements FriendListAdapter.ClickListener {

    public static final String TAG = FriendsFragment.class.getSimpleName();

    private RecyclerView recyclerView;

    private List<Friends> friendsList = new ArrayList<>();

    private friend_interface friendInterface;

    private FriendListAdapter listItemAdapter;

    private AppPreference appPreference;

    private EditText search_ed;

    private BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // indicate that the fragment would like to add items menu.
        setHasOptionsMenu(true);
    }

    /**
     * The FriendsFragment create layout view and sets the methods and variable to the layout widgets..
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.friends_fragment, container, false);
        friendInterface.processFinish("Friends");

        search_ed = (EditText) rootView.findViewById(R.id.searchFriendList);
        search_ed.setFocusable(true);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_drawer_list1);

        appPreference = new AppPreference(getActivity());


        setFriendListToAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        search_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setFriendListToAdapter();
                if (!Utility.isEmpty(s.toString())) {
                    listItemAdapter.getFilter().filter(s);
                } else {
                    listItemAdapter.getFilter().filter("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };

        return rootView;
    }


    /**
     * Loads the accepted friends from the local database and binds them to the list
     */
    private void setFriendListToAdapter() {

        friendsList = FriendsRepository.getFriendListStatus(getActivity(), "1", appPreference.getUserName());
        //preparing item list
        if (friendsList != null) {
            listItemAdapter = new FriendListAdapter(getActivity(), friendsList, "");
            listItemAdapter.setClickListener(this, "");
            listItemAdapter.notifyDataSetChanged();
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(listItemAdapter);
        }
    }


    /**
     *  Create the menu in the actionbar of this fragment
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.find_friend_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }




    /**
     * Opens the find friend screen when its menu item is picked
     * @param item getting the menu item as param
     * @return always true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            case R.id.findFriend:
                    Intent intent = new Intent(getActivity(),FindFriendActivity.class);
                    startActivity(intent);
                    break;

        }
        return true;
    }

    /**
     * Binds the hosting activity as the listener
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            friendInterface = (friend_interface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement friendInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        friendInterface = null;
    }




    /**
     * This interface method triggers an item click from the listItemdapter layout,
     * position gives us the index of the clicked row
     *
     * @param v
     * @param position
     * @param TAG
     */
    @Override
    public void itemClicked(View v, int position,String TAG) {
        String friendName = ((TextView) v.findViewById(R.id.friend_name)).getText().toString();
        openFriendsProfileActivity(friendName);
    }

    private void openFriendsProfileActivity(String friendName) {

        Intent intent = new Intent(getActivity(), FriendProfileActivity.class);
        intent.putExtra("FRIEND_NAME", friendName);
        startActivity(intent);
    }

    /**
     * Reloads the friend list and registers the request receiver when the fragment resumes
     */

    @Override
    public void onResume() {
        super.onResume();
        setFriendListToAdapter();
        LocalBroadcastManager myLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter myIntentFilter = new IntentFilter("ACCEPT_REQUEST");
        myLocalBroadcastManager.registerReceiver(broadcastReceiver, myIntentFilter);
    }


    /**
     * Unregisters the request receiver when the fragment is paused
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager myLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        myLocalBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

}
