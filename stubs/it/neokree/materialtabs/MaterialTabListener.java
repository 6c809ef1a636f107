// Stand-in for it.neokree.materialtabs (not served): what a MaterialTabHost tells about taps on its tabs.
package it.neokree.materialtabs;

public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
