/*
 * Shows the signed-in user's friends as a chat list and opens a conversation when one is tapped.
 * setMessageList reads the list from FriendsRepository when the view is built, on every resume,
 * and whenever an ACCEPT_REQUEST or STATUS local broadcast arrives. A SINGLE_CHAT broadcast only
 * redraws the current adapter. The receivers are created in onCreateView, registered in onResume
 * and removed in onPause, so updates arrive only while the fragment is resumed. Tapping a row
 * clears that friend's unread counter, broadcasts MESSAGE_READ and starts ChatListActivity.
 */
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.rentafen.com.freakyMessenger.Adapter.MessageListAdapter;
import app.rentafen.com.freakyMessenger.Animation.DividerItemDecoration;
import app.rentafen.com.freakyMessenger.Interface.friend_interface;
import app.rentafen.com.freakyMessenger.Keys.FRKY_KEYS;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.Friends;
import app.rentafen.com.freakyMessenger.database.FriendsRepository;
import app.rentafen.com.freakyMessenger.ui.ChatListActivity;
import app.rentafen.com.freakyMessenger.utils.AppPreference;
import app.rentafen.com.freakyMessenger.utils.CustomProgressDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class MessagesFragment extends Fragment implements MessageListAdapter.ClickListener {
    public static final String TAG=MessagesFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Replaced on each setMessageList call. itemClicked indexes it, so it must be the same list
     * the current adapter displays.
     */
    private List<Friends> friendsList=new ArrayList<>();
    private MessageListAdapter listItemAdapter;
    private friend_interface friendInterface;
    private String friend;
    private AppPreference appPreference;
    private CustomProgressDialogFragment progressDialogFragment;
    private BroadcastReceiver broadcastReceiver,acceptRequestReceiver,statusReceiver,chatCounterReceiver;


    public MessagesFragment() {
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_messages_content_list,container,false);
        friendInterface.processFinish("Friends");
        // init must run first, because setMessageList reads appPreference and needs a non-null
        // recyclerView before it attaches an adapter.
        init(view);
        setMessageList();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        // The receivers are only built here. They are registered in onResume, which runs after
        // onCreateView.
        acceptRequestReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setMessageList();
            }
        };
        statusReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setMessageList();
            }
        };
        chatCounterReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                friend = intent.getStringExtra(FRKY_KEYS.FRKY_FRIEND_NAME.toString());
                // Only redraws the current adapter. Unlike the other two receivers, it does not
                // reload the list from the repository.
                listItemAdapter.notifyDataSetChanged();
            }
        };
        return view;
    }

    private void init(View view) {
        appPreference=new AppPreference(AppController.getAppContext());
        recyclerView= (RecyclerView) view.findViewById(R.id.recycler_drawer_list_MESSAGES);
    }

    public void setMessageList() {
        // Each call builds a fresh adapter over the newly read list rather than updating the old
        // one. When the result is null or the view is not yet built, the adapter is left
        // unchanged.
        friendsList = FriendsRepository.getFriendListStatus(getActivity(), "1", appPreference.getUserName());
        if (friendsList != null&&recyclerView!=null) {
            listItemAdapter = new MessageListAdapter(getActivity(), friendsList);
            listItemAdapter.setClickListener(this);
            listItemAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(listItemAdapter);
        }
    }


    @Override
    public void itemClicked(View v, int position) {
        // position comes from the adapter built over this same friendsList, so the index matches
        // the tapped row.
        String friendName = friendsList.get(position).getTO_USERNAME().toString();
        appPreference.setTousername(friendName);
        // The record is looked up by the value just stored in preferences, which pairs the current
        // user with the chosen friend.
        Friends friends = FriendsRepository.getFriendListForUser(AppController.getAppContext(), appPreference.getUserName(),appPreference.getTO_USERNAME());
        // The counter is reset to zero and saved before the broadcast, so listeners reacting to
        // MESSAGE_READ find it already cleared.
        friends.setMSG_COUNTER(0);
        FriendsRepository.insertOrUpdate(AppController.getAppContext(), friends);
        Intent localBroadcastIntent = new Intent("MESSAGE_READ");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        manager.sendBroadcast(localBroadcastIntent);
        openChatActivity(friendName);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            friendInterface = (friend_interface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement friendInterface");
        }
}

    private   void openChatActivity(String friendName){
        // The intent carries no extras; the selected friend is recorded only in the preference
        // written by itemClicked.
        Intent intent=new Intent(getActivity(),ChatListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, since broadcasts sent while the fragment was
        // paused were not received.
        setMessageList();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(acceptRequestReceiver, new IntentFilter("ACCEPT_REQUEST"));
        broadcastManager.registerReceiver(statusReceiver, new IntentFilter("STATUS"));
        broadcastManager.registerReceiver(chatCounterReceiver, new IntentFilter("SINGLE_CHAT"));
    }
    @Override
    public void onPause() {
        super.onPause();
        // Removes the three receivers registered in onResume, so each registration is matched by
        // one removal.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.unregisterReceiver(acceptRequestReceiver);
        broadcastManager.unregisterReceiver(statusReceiver);
        broadcastManager.unregisterReceiver(chatCounterReceiver);
    }
}
