/*
 * Lists the groups stored in the local database and opens CreateGroupFragment from the options
 * menu. setGroupListToAdapter copies each stored Group into a GroupData row and binds a new
 * GroupListAdapter over that list. Clicking a row saves that group's name in AppPreference and
 * commits a transaction recorded on the back stack.
 */
package app.rentafen.com.freakyMessenger.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.rentafen.com.freakyMessenger.Adapter.GroupListAdapter;
import app.rentafen.com.freakyMessenger.Animation.DividerItemDecoration;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.Group;
import app.rentafen.com.freakyMessenger.database.GroupsRepository;
import app.rentafen.com.freakyMessenger.model.GroupData;
import app.rentafen.com.freakyMessenger.ui.HomeScreen;
import app.rentafen.com.freakyMessenger.utils.AppPreference;

import java.util.ArrayList;
import java.util.List;

public class GroupsFragment extends Fragment implements GroupListAdapter.ClickListener {


    public static final String TAG = GroupsFragment.class.getSimpleName();
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ALL_USERS";
    private RecyclerView recyclerView;
    private GroupListAdapter listItemAdapter;
    /**
     * Cleared and refilled on each load. The adapter is built over this same list, so a clicked
     * position indexes it directly.
     */
    private List<GroupData> groupDataList = new ArrayList<>();
    private AppPreference appPreference;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // indicate that the fragment would like to add items menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Any menu item replaces the container with a new CreateGroupFragment. The transaction is
     * added to the back stack under that fragment's TAG, so Back returns to this list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        item.getItemId();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new CreateGroupFragment(), CreateGroupFragment.TAG).addToBackStack(CreateGroupFragment.TAG).commit();
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.group_fragment, container, false);
        appPreference = new AppPreference(AppController.getAppContext());

        // Sets the host's toolbar title to "Messages" each time the view is created.
        HomeScreen.setTitleToolbar("Messages");


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_drawer_list2);
        setGroupListToAdapter();

        return rootView;
    }


    /**
     * Stores the clicked group's name in preferences. It then commits a transaction whose only
     * step is a back-stack entry named with this fragment's TAG.
     */
    @Override
    public void itemClicked(View v, int position) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        String groups_name = groupDataList.get(position).getGroupName().toString();
        appPreference.setGroupname(groups_name);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(GroupsFragment.TAG);
        fragmentTransaction.commit();


    }


    /**
     * Clearing before the refill keeps repeated calls from duplicating rows. Without this step,
     * groups already shown would appear again after each reload.
     */
    private void setGroupListToAdapter() {
        groupDataList.clear();
        for (Group group : GroupsRepository.getAllGroup(AppController.getAppContext()))
            groupDataList.add(new GroupData(group.getGROUP_NAME(), group.getGROUP_TYPE(), group.getGROUP_PURPOSE()));

        // groupDataList is never null here, so only a missing RecyclerView skips binding. Each
        // call adds another divider decoration to the same RecyclerView.
        if (recyclerView != null && groupDataList != null) {
            listItemAdapter = new GroupListAdapter(getActivity(), groupDataList);
            listItemAdapter.setClickListener(this);
            recyclerView.setAdapter(listItemAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }


}
