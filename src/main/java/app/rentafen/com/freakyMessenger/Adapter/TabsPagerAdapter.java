/*
 * Feeds a two-page tabbed pager with MessagesFragment at position 0 and GroupsFragment at every
 * other position.
 */
package app.rentafen.com.freakyMessenger.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.rentafen.com.freakyMessenger.ui.fragment.GroupsFragment;
import app.rentafen.com.freakyMessenger.ui.fragment.MessagesFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // A new fragment is built on each call, and FragmentPagerAdapter calls this only when
            // it holds no fragment for that position.
            return new MessagesFragment();
        }
        return new GroupsFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
