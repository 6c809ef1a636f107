// Stand-in for it.neokree.materialtabs (not served): a horizontal row of icon tabs; the first added starts selected.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {
    private final List<MaterialTab> tabs = new ArrayList<>();
    private MaterialTab selected;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        return new MaterialTab(this);
    }

    public void addTab(MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mark(selected == null ? tab : selected);
    }

    /** Moves the selection mark only; the listeners hear of taps, not of this. */
    public void setSelectedNavigationItem(int position) {
        mark(tabs.get(position));
    }

    /**
     * The library's tab skips its listener when none is set; here a tapped tab without one throws.
     */
    void tap(MaterialTab tab) {
        MaterialTab previous = selected;
        mark(tab);
        if (previous == tab) {
            tab.listener.onTabReselected(tab);
        } else {
            if (previous != null) {
                previous.listener.onTabUnselected(previous);
            }
            tab.listener.onTabSelected(tab);
        }
    }

    private void mark(MaterialTab tab) {
        selected = tab;
        for (MaterialTab t : tabs) {
            t.view.setSelected(t == tab);
            t.view.setAlpha(t == tab ? 1f : 0.5f);
        }
    }
}
