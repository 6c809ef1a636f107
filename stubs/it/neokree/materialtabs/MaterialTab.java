// Stand-in for it.neokree.materialtabs (not served): one icon tab; a tap on its view selects it in its host.
package it.neokree.materialtabs;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class MaterialTab {
    final ImageView view;
    MaterialTabListener listener;
    int position;

    MaterialTab(final MaterialTabHost host) {
        view = new ImageView(host.getContext());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.tap(MaterialTab.this);
            }
        });
    }

    public MaterialTab setIcon(Drawable icon) {
        view.setImageDrawable(icon);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }
}
