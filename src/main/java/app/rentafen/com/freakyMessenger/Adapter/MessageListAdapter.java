/*
 * Shows the user's friends as RecyclerView rows, each with full name, username, an unread-message
 * badge, a profile picture and a presence icon. onBindViewHolder fills one recycled MyViewHolder
 * from the Friends item at its position. It fetches the picture through the shared Volley queue
 * and tags the ImageView with the picture URL, so a late response applies only while the view
 * still shows that friend. Row taps go through MyViewHolder.onClick to the ClickListener set by
 * setClickListener, along with the adapter position.
 */
package app.rentafen.com.freakyMessenger.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.Friends;
import app.rentafen.com.freakyMessenger.utils.AppPreference;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.util.Collections;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MyViewHolder> {
    /**
     * Backing list, shared with the caller through the constructor; addItem writes to this same
     * list.
     */
    List<Friends> data = Collections.emptyList();
    private LayoutInflater inflater;
    private ClickListener clickListener;
    private AppPreference appPreference;

    public MessageListAdapter(Context context, List<Friends> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.appPreference = new AppPreference(AppController.getAppContext());
    }

    private static boolean isNull(String txt){
        return TextUtils.isEmpty(txt);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = inflater.inflate(R.layout.message_row_list_item, viewGroup, false);
        return new MyViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        // Rows whose item is null are left as the recycled view last showed them.
        Friends friend = data.get(position);
        if (friend != null) {
            // The badge shows only for a non-null, non-zero counter: a counter of 3 shows "3",
            // while null or 0 hides the badge with GONE so it takes no space.
            if (friend.getMSG_COUNTER() != null && friend.getMSG_COUNTER() != 0) {
                if (!isNull(String.valueOf(friend.getMSG_COUNTER()))) {
                    viewHolder.messageCount.setVisibility(View.VISIBLE);
                    viewHolder.messageCount.setText(Integer.toString(friend.getMSG_COUNTER()));
                }
            } else {
                viewHolder.messageCount.setVisibility(View.GONE);
            }
            viewHolder.title.setText(friend.getFIRST_NAME() + " " + friend.getLAST_NAME());
            viewHolder.username.setText(friend.getTO_USERNAME());

            // The URL tag is the key the image callbacks compare against, so it must be set before
            // the request is queued.
            viewHolder.profileIcon.setTag(friend.getPROFILE_PICTURE());

            // Null, empty or "N/A" picture values skip the network and show the bundled
            // profile_image drawable.
            if (friend.getPROFILE_PICTURE() != null && !friend.getPROFILE_PICTURE().isEmpty() && !friend.getPROFILE_PICTURE().equals("N/A")) {

                ImageRequest request = new ImageRequest(friend.getPROFILE_PICTURE().toString(), new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // A holder may be rebound to another friend before this response arrives;
                        // the tag comparison keeps a late bitmap out of a row that now shows
                        // someone else.
                        if (friend.getPROFILE_PICTURE().equals(viewHolder.profileIcon.getTag()))
                        viewHolder.profileIcon.setImageBitmap(bitmap);
                    }
                }, 0, 0, null,
                        new Response.ErrorListener() {
                            public void onErrorResponse(VolleyError error) {
                                if (friend.getPROFILE_PICTURE().equals(viewHolder.profileIcon.getTag()))
                                viewHolder.profileIcon.setImageResource(R.drawable.profile_image);
                            }
                        });
                // Requests share this tag, which Volley uses to group requests in a queue.
                AppController.getInstance().addToRequestQueue(request, "IMAGE_PROFILE_REQUEST");
            } else {
                viewHolder.profileIcon.setImageResource(R.drawable.profile_image);
            }

            String user_STATUS = friend.getUSER_STATUS();

            // Exact, case-sensitive match on the status text; a value that matches no case sets no
            // status icon.
            switch (user_STATUS) {
                case "Busy":
                    viewHolder.statusIcon.setImageResource(R.drawable.busyicon);
                    break;
                case "Away":
                    viewHolder.statusIcon.setImageResource(R.drawable.awayicon1);
                    break;
                case "Offline":
                    viewHolder.statusIcon.setImageResource(R.drawable.offlineicon1);
                    break;
                case "Do not Disturb!":
                    viewHolder.statusIcon.setImageResource(R.drawable.donotdisturbicon);
                    break;
                case "Invisible":
                    viewHolder.statusIcon.setImageResource(R.drawable.invisible);
                    break;
                case "Online":
                    viewHolder.statusIcon.setImageResource(R.drawable.onlineicon1);
                    break;
            }
        }
    }

    /**
     * Optional; while it is null, taps are ignored.
     */
    public void setClickListener(ClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binding does no view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView title;
        ImageView profileIcon;
        ImageView statusIcon;
        TextView username;
        TextView messageCount;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The root and the R.id.row layout both report to this holder, but only a click on a
            // view whose id is R.id.row is forwarded.
            itemView.setOnClickListener(this);

            RelativeLayout recyclerViewLayout = (RelativeLayout) itemView.findViewById(R.id.row);
            recyclerViewLayout.setOnClickListener(this);
            title = (TextView) itemView.findViewById(R.id.list_text);
            profileIcon = (ImageView) itemView.findViewById(R.id.list_icon);
            statusIcon = (ImageView) itemView.findViewById(R.id.status_icon);
            username = (TextView) itemView.findViewById(R.id.username);
            messageCount = (TextView) itemView.findViewById(R.id.Messgcount);
        }

        @Override
        public void onClick(View view) {
           if(view.getId() == R.id.row){
               if(clickListener != null){
                   // The position is read at click time, so it reflects inserts made after the row
                   // was bound.
                   clickListener.itemClicked(view, getAdapterPosition());
               }
           }
           if(view.getId() == R.id.list_icon){
               if(clickListener != null){
               }
           }
        }
    }

    public interface ClickListener{
        public void itemClicked(View view, int position);
    }

    /**
     * Appends to the shared list and announces the insert at the last index, then asks for a full
     * rebind.
     */
    public void addItem(Friends friend) {
        data.add(friend);
        notifyItemInserted(data.size() - 1);
        notifyDataSetChanged();
    }
}
