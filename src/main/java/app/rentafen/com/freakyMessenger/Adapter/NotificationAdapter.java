/*
 * Lists notifications in a RecyclerView, each row showing the notification payload text, the
 * sender's profile picture and accept and reject buttons. onBindViewHolder fills a recycled
 * MyViewHolder from the Notification at its position. It loads the picture through the shared
 * Volley queue, with the URL stored as the ImageView tag so that only a matching response is
 * shown. Button taps reach the ClickListener with the position, the Notification and an action
 * string. The caller can then drop the row with removeItem.
 */
package app.rentafen.com.freakyMessenger.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.Notification;
import app.rentafen.com.freakyMessenger.utils.AppPreference;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.util.Collections;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    private final AppPreference appPreference;
    /**
     * Backing list, shared with the caller; addItem and removeItem change this same list.
     */
    List<Notification> data = Collections.emptyList();
    private LayoutInflater inflater;
    private ClickListener clickListener;
    Context context;

    public NotificationAdapter(Context context, List<Notification> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        appPreference = new AppPreference(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = inflater.inflate(R.layout.custom_notification_row, viewGroup, false);
        return new MyViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        // A null or empty list binds nothing; getItemCount reports 0 in that case, so no row is
        // asked for.
        if (data != null && !data.isEmpty()) {
            final Notification notification = data.get(position);

            viewHolder.name.setText(notification.getNOTIFICATION_PAYLOAD());
            // The tag must hold this notification's URL before the request starts, because both
            // callbacks compare against it.
            viewHolder.friendProfileImage.setTag(notification.getNOTIFICATION_PROFILE_PICTURE());

                // Null, empty or "N/A" picture values show the bundled profile_image drawable and
                // send no request.
                if (notification.getNOTIFICATION_PROFILE_PICTURE() != null && !notification.getNOTIFICATION_PROFILE_PICTURE().isEmpty() && !notification.getNOTIFICATION_PROFILE_PICTURE().equals("N/A")) {

                    ImageRequest request = new ImageRequest(notification.getNOTIFICATION_PROFILE_PICTURE().toString(), new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            // The row may have been rebound to another notification while loading,
                            // so the bitmap is applied only if the tag still holds this URL.
                            if (notification.getNOTIFICATION_PROFILE_PICTURE().equals(viewHolder.friendProfileImage.getTag()))
                            viewHolder.friendProfileImage.setImageBitmap(bitmap);
                        }
                    }, 0, 0, null,
                            new Response.ErrorListener() {
                                public void onErrorResponse(VolleyError error) {
                                    // A failed load falls back to the default drawable under the
                                    // same tag check.
                                    if (notification.getNOTIFICATION_PROFILE_PICTURE().equals(viewHolder.friendProfileImage.getTag()))
                                    viewHolder.friendProfileImage.setImageResource(R.drawable.profile_image);
                                }
                            });
                    AppController.getInstance().addToRequestQueue(request, "IMAGE_PROFILE_REQUEST");
                } else {
                    viewHolder.friendProfileImage.setImageResource(R.drawable.profile_image);
                }
        }
    }


    @Override
    public int getItemCount() {
        // Returns 0 for a null list as well as an empty one, so the RecyclerView never calls size
        // on null.
        return (data != null && !data.isEmpty()) ? data.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private final ImageView friendProfileImage;
        private final Button acceptRequest;
        private final Button rejectRequest;

        public MyViewHolder(View itemView) {

            super(itemView);

            name = (TextView) itemView.findViewById(R.id.friend_name);
            friendProfileImage = (ImageView) itemView.findViewById(R.id.friend_profileIcon);
            acceptRequest = (Button) itemView.findViewById(R.id.confirmButton);
            rejectRequest = (Button) itemView.findViewById(R.id.cancelButon);

            // Only the two buttons are clickable; a tap on the rest of the row does nothing.
            acceptRequest.setOnClickListener(this);
            rejectRequest.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Each button sends its own action string ("ACCEPT_REQUEST" or "REJECT_REQUEST"), so
            // one listener can tell which choice was made.
            switch (view.getId()) {
                case R.id.confirmButton:
                    if (clickListener != null) {
                        // The position and the item are read at tap time, so after a removeItem
                        // they match the row's current place in the list.
                        clickListener.itemClicked(view, getAdapterPosition(), data.get(getAdapterPosition()), "ACCEPT_REQUEST");
                    }
                    break;
                case R.id.cancelButon:
                    if (clickListener != null) {
                        clickListener.itemClicked(view, getAdapterPosition(), data.get(getAdapterPosition()), "REJECT_REQUEST");
                    }
                    break;
            }
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {

        void itemClicked(View view, int position, Notification notification, String action);
    }

    /**
     * Appends, announces the insert at the new last index, then requests a full rebind.
     */
    public void addItem(Notification notification){
        data.add(notification);
        notifyItemInserted(data.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Removing one row shifts the later items down: removing position 1 from [a, b, c] puts c at
     * position 1. notifyItemRemoved lets the RecyclerView animate just that row.
     */
    public void removeItem(int position){
        data.remove(position);
        notifyItemRemoved(position);
    }
}
