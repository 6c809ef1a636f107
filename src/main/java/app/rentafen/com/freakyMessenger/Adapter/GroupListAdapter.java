/*
 * Shows a list of GroupData items in a RecyclerView, inflating one custom_row_group_list row per
 * item and filling it on each bind. The constructor stores the caller's list itself rather than a
 * copy, and both binding and counting read that same list. Taps on a row go from MyViewHolder to
 * the optional ClickListener set through setClickListener, and they are dropped while no listener
 * is set.
 */
package app.rentafen.com.freakyMessenger.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.model.GroupData;

import java.util.Collections;
import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.MyViewHolder> {
    /**
     * The empty default is replaced by whatever the constructor receives, so passing null there
     * makes getItemCount throw a NullPointerException.
     */
    List<GroupData> data = Collections.emptyList();
    private LayoutInflater inflater;
    private ClickListener clickListener;

    public GroupListAdapter(Context context, List<GroupData> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches rows itself, and the parent is still
        // passed so that the row's XML layout params are applied.
        View root = inflater.inflate(R.layout.custom_row_group_list, viewGroup, false);
        return new MyViewHolder(root);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        GroupData group = data.get(position);
        viewHolder.groupName.setText(group.getGroupName());
        // For example, type "Public" and purpose "Study" show as "Public - Study", and a null part
        // prints as the text "null".
        viewHolder.groupDetail.setText(group.getGroupType() + " - " + group.getGroupPurpose());
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView groupName;
        TextView groupDetail;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The holder listens on the whole row view, so a tap anywhere in the row reaches
            // onClick.
            itemView.setOnClickListener(this);
            groupName = (TextView) itemView.findViewById(R.id.group_name);
            groupDetail = (TextView) itemView.findViewById(R.id.group_detail);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getAdapterPosition is the item's current adapter position, and it can be
                // RecyclerView.NO_POSITION (-1) if the item was removed before the next layout.
                clickListener.itemClicked(view, getAdapterPosition());
            }
        }
    }

    public interface ClickListener {
        public void itemClicked(View v, int position);
    }
}
