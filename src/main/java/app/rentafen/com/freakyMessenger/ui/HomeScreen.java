/*
 * Hosts the main screen: a toolbar, a navigation drawer fragment and one container whose content
 * is swapped by fragment tag. Drawer positions 0 to 5 map to the notification, profile,
 * message/group tab, friends, groups and logout fragments. An existing fragment with the matching
 * tag is reused; otherwise a new one is created. Fragments send a title back through
 * processFinish, which writes it into the static toolbar text view.
 */
package app.rentafen.com.freakyMessenger.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.Interface.NavigationDrawerCallbacks;
import app.rentafen.com.freakyMessenger.Interface.friend_interface;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.ui.fragment.FriendsFragment;
import app.rentafen.com.freakyMessenger.ui.fragment.GroupsFragment;
import app.rentafen.com.freakyMessenger.ui.fragment.LogoutFragment;
import app.rentafen.com.freakyMessenger.ui.fragment.MessageGroupTab;
import app.rentafen.com.freakyMessenger.ui.fragment.NavigationDrawerFragment;
import app.rentafen.com.freakyMessenger.ui.fragment.NotificationFragment;
import app.rentafen.com.freakyMessenger.ui.fragment.ProfileFragment;
import app.rentafen.com.freakyMessenger.utils.CustomProgressDialogFragment;

public class HomeScreen extends AppCompatActivity implements friend_interface,NavigationDrawerCallbacks {


    private CustomProgressDialogFragment progressDialogFragment;
    public static final String TAG = HomeScreen.class.getSimpleName();
    private NavigationDrawerFragment navigationDrawerFragment;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private DrawerLayout drawerLayout;
    /**
     * Static so that setTitleToolbar works without an instance. It is assigned only in onCreate,
     * so setTitleToolbar must not run before some instance has created its view.
     */
    private static TextView title;



    public static void setTitleToolbar(String name) {
        title.setText(name);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sliding_menu);


        // The dialog is shown and removed within this same onCreate, bracketing the toolbar,
        // drawer and first fragment setup.
        updateProgressDialog(HomeScreen.this,true);

        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        title = (TextView) findViewById(R.id.toolbarText);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // The drawer fragment comes from the framework FragmentManager, while all content
        // fragments go through the support FragmentManager.
        navigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);
        navigationDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), toolbar);

        // Looking up by tag first reuses a MessageGroupTab that the support FragmentManager
        // restored, instead of adding a duplicate. After recreation, for example rotation, that
        // manager has already restored the screen the user was on, so the tab goes in only on a
        // fresh start.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MessageGroupTab.TAG);

        if (fragment == null) {
            fragment = new MessageGroupTab();
        }
        if (savedInstanceState == null) {
            replaceFragment(fragment, MessageGroupTab.TAG);
        }

        updateProgressDialog(HomeScreen.this,false);

    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // An open drawer takes precedence: the first back press only closes it. Then a screen
        // pushed on the back stack (Create Group) is popped, any other drawer screen goes back to
        // the message tab, and on the message tab the activity finishes.
        if (navigationDrawerFragment.isDrawerOpen())
            navigationDrawerFragment.closeDrawer();
        else if (fm.getBackStackEntryCount() == 0 && !(fm.findFragmentById(R.id.container) instanceof MessageGroupTab)) {
            Fragment fragment = new MessageGroupTab();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, MessageGroupTab.TAG).commit();
            // Index 2 matches the MessageGroupTab case in onNavigationDrawerItemSelected, so the
            // drawer highlight agrees with the content shown.
            navigationDrawerFragment.selectItem(2);
        } else
            super.onBackPressed();
    }

    @Override
    public void processFinish(String output) {
        setTitleToolbar(output);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handling Navigation Drawer
     **/
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Each case looks up its fragment by tag and creates it only when absent. Positions
        // outside 0 to 5 fall to default and leave the container unchanged.
        switch (position) {
            case 0:
                //Notification Fragment
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(NotificationFragment.TAG);
                if (fragment == null) {
                    fragment = new NotificationFragment();
                }
                replaceFragment(fragment, NotificationFragment.TAG);
                break;
            case 1:

                //Profile Fragment
                fragment = getSupportFragmentManager().findFragmentByTag(ProfileFragment.TAG);
                if (fragment == null) {
                    fragment = new ProfileFragment();
                }
                replaceFragment(fragment, ProfileFragment.TAG);
                break;
            case 2:
                //MessageGroupFragment
                fragment = getSupportFragmentManager().findFragmentByTag(MessageGroupTab.TAG);
                if (fragment == null) {
                    fragment = new MessageGroupTab();
                }
                replaceFragment(fragment, MessageGroupTab.TAG);
                break;
            case 3:
                //FriendsFragment
                fragment = getSupportFragmentManager().findFragmentByTag(FriendsFragment.TAG);
                if (fragment == null) {
                    fragment = new FriendsFragment();
                }
                replaceFragment(fragment, FriendsFragment.TAG);
                break;
            case 4:
                //GroupsFragment
                fragment = getSupportFragmentManager().findFragmentByTag(GroupsFragment.TAG);
                if (fragment == null) {
                    fragment = new GroupsFragment();
                }
                replaceFragment(fragment, GroupsFragment.TAG);
                break;


            case 5:
                //Logout Fragment
                fragment = getSupportFragmentManager().findFragmentByTag(LogoutFragment.TAG);
                if (fragment == null) {
                    fragment = new LogoutFragment();
                }
                replaceFragment(fragment, LogoutFragment.TAG);
                break;
            default:
                break;
        }
    }

    /**
     * Utility functions
     ****/
    public void replaceFragment(Fragment fragment, String fragmentTag) {
        // No addToBackStack call is made, so drawer navigation never grows the back stack.
        // commit() runs asynchronously and, per the support library, throws if called after the
        // state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, fragmentTag).commit();
    }






    /**
     * The dialog fragment is created once and reused. On a true status it is removed before being
     * shown, so consecutive true calls never stack two dialogs.
     */
    public void updateProgressDialog(FragmentActivity fragmentActivity, boolean status) {
        if (progressDialogFragment == null) {
            progressDialogFragment = new CustomProgressDialogFragment();
        }
        if (status) {
            progressDialogFragment.removeCustomDialog(fragmentActivity);
            progressDialogFragment.showCustomDialog(fragmentActivity);
        } else {
            progressDialogFragment.removeCustomDialog(fragmentActivity);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        FragmentManager fm = getSupportFragmentManager();
        // The dialog fragment is saved only while it is still attached under CLASSTAG, so the
        // support FragmentManager can hand back the same instance after recreation.
        if(progressDialogFragment != null && fm.findFragmentByTag(CustomProgressDialogFragment.CLASSTAG)!= null){
            fm.putFragment(outState, CustomProgressDialogFragment.CLASSTAG, progressDialogFragment);
        }
    }
}
