/*
 * Hosts a pager with one icon tab per page and keeps the two in step: swiping to a page selects
 * its tab, and tapping a tab moves the pager. While building the view, it tells the host activity,
 * captured in onAttach, to show "Messages" through its friend_interface callback.
 */
package app.rentafen.com.freakyMessenger.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.rentafen.com.freakyMessenger.Adapter.TabsPagerAdapter;
import app.rentafen.com.freakyMessenger.Interface.friend_interface;
import app.rentafen.com.freakyMessenger.R;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

/**
 * A simple {@link Fragment} subclass.
 */
public class MessageGroupTab extends Fragment implements MaterialTabListener {
    public static final String TAG = MessageGroupTab.class.getSimpleName();
    private ViewPager pager;
    private MaterialTabHost tabHost;
    /**
     * Holds one icon per pager page, indexed by position. The adapter's page count must not exceed
     * these two entries, or the tab loop throws.
     */
    private int resId[] = {R.drawable.friendsicon, R.drawable.groupicon};
    private friend_interface friendInterface;

    public MessageGroupTab() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_contact_andgroup, container, false);
        pager = (ViewPager) v.findViewById(R.id.pager);
        tabHost = (MaterialTabHost) v.findViewById(R.id.materialTabHost1);
        // friendInterface is set in onAttach, which the fragment lifecycle runs before
        // onCreateView, so it is non-null here.
        friendInterface.processFinish("Messages");
        // Uses the child fragment manager so the page fragments belong to this fragment and not to
        // the activity.
        TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        pager.setAdapter(tabsPagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);
            }
        });
        for (int i = 0; i < tabsPagerAdapter.getCount(); i++) {
            // Tabs are added in page order, so a tab's position equals its pager page index, which
            // both sync listeners rely on.
            tabHost.addTab(
                    tabHost.newTab()
                            .setIcon(getResources().getDrawable(resId[i]))
                            .setTabListener(this)
            );


        }
        return v;
    }

    @Override
    public void onTabSelected(MaterialTab materialTab) {
        // Pairs with the page-change listener in onCreateView to keep the tabs and the pager on
        // the same position.
        pager.setCurrentItem(materialTab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab materialTab) {

    }

    @Override
    public void onTabUnselected(MaterialTab materialTab) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            friendInterface = (friend_interface) activity;
        } catch (ClassCastException e) {
            // A host that does not implement friend_interface fails at attach time, with its own
            // description in the message.
            throw new ClassCastException(activity.toString() + "must implement friendInterface");
        }
    }

}
