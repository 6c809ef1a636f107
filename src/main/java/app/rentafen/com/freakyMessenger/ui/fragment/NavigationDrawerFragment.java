/*
 * Shows the six drawer entries in a ListView and turns a tap into closing the drawer and calling
 * the host activity's NavigationDrawerCallbacks with the tapped position. onAttach requires the
 * host activity to implement that interface. The host must call setup after the view exists,
 * passing the id of the view the drawer slides and the toolbar. Until setup runs drawerLayout is
 * null, so isDrawerOpen returns false and selectItem skips closing; closeDrawer itself needs setup
 * to have run.
 */
package app.rentafen.com.freakyMessenger.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.rentafen.com.freakyMessenger.Interface.NavigationDrawerCallbacks;
import app.rentafen.com.freakyMessenger.R;

/**
 * The drawer's list; positions follow HomeScreen.onNavigationDrawerItemSelected.
 * Nothing is selected on creation: HomeScreen shows its first fragment itself.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The order fixes the positions handed to the callback: 0 is Notification and 5 is Logout.
     */
    private static final String[] ITEMS = {"Notification", "Profile", "Messages", "Friends", "Groups", "Logout"};
    private NavigationDrawerCallbacks callbacks;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    private View fragmentContainerView;
    private ActionBarDrawerToggle actionBarDrawerToggle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList = (ListView) view.findViewById(R.id.drawerList);
        // The activated item layout draws the checked row highlighted, which is how setItemChecked
        // becomes visible.
        drawerList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1, ITEMS));
        drawerList.setOnItemClickListener(this);
        // Only marks row 2, Messages, as checked; selectItem is not called, so no callback fires
        // here.
        drawerList.setItemChecked(2, true);
        return view;
    }

    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        actionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        // As the listener, the toggle animates the toolbar icon while the drawer moves; syncState
        // then makes the icon match the drawer's current open or closed state.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(fragmentContainerView);
    }

    public void selectItem(int position) {
        // The row is checked before closing and notifying, so the highlight also follows calls
        // made directly by the host.
        drawerList.setItemChecked(position, true);
        if (drawerLayout != null) {
            closeDrawer();
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails when the host activity does not implement the interface, and that
            // failure is rethrown with the activity's name.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement NavigationDrawerCallbacks");
        }
    }
}
