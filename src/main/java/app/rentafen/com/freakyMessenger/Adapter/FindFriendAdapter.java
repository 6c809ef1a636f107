/*
 * Shows a scrolling list of user rows, each with a username and a profile picture fetched over the
 * network. Binding sets the row's text, tags the icon with the picture URL and queues a Volley
 * image request on the AppController queue. The request callbacks write to the icon only if the
 * tag still matches, because a recycled row may have been rebound meanwhile. Taps on the row's
 * select_friend view are passed, with the row position, to the ClickListener set through
 * setClickListener.
 */
package app.rentafen.com.freakyMessenger.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.model.ModelClass;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.util.Collections;
import java.util.List;

public class FindFriendAdapter extends RecyclerView.Adapter<FindFriendAdapter.MyViewHolder> {
    String TAG;
    private LayoutInflater inflater;
    private ClickListener clickListener;
    /**
     * The constructor replaces this with the caller's list, so addItem adds to that same list.
     */
    List<ModelClass.Frky_user_list> data = Collections.emptyList();

    public FindFriendAdapter(Context context, List<ModelClass.Frky_user_list> data){
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.custom_row_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        // getItemCount reports 0 for a null or empty list, so rows are only bound while this check
        // passes.
        if(data != null && !data.isEmpty()){
        final ModelClass.Frky_user_list current = data.get(position);
        viewHolder.title.setText(current.getUsername().toString());
        // The URL tag lets the callbacks spot a rebound holder. For example, if a holder bound to
        // user A is rebound to user B before A's picture arrives, the tag is B's URL, so A's
        // bitmap is dropped.
        viewHolder.icon.setTag(current.getProfilePicture());
        // A null, empty or "N/A" picture value means there is nothing to fetch, so the default
        // drawable is shown.
        if (current.getProfilePicture() != null && !current.getProfilePicture().isEmpty() && !current.getProfilePicture().equals("N/A")) {

        // With width and height 0, Volley decodes the bitmap at full size; a null config uses its
        // default decode settings.
        ImageRequest imgRequest = new ImageRequest(current.getProfilePicture().toString(),
        new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap response) {
        if (current.getProfilePicture().equals(viewHolder.icon.getTag()))
        viewHolder.icon.setImageBitmap(response);
        }
        },
        0,
        0,
        null,
        new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        if (current.getProfilePicture().equals(viewHolder.icon.getTag()))
        viewHolder.icon.setImageResource(R.drawable.profile_image);
        }
        });

        AppController.getInstance().addToRequestQueue(imgRequest,"IMAGE_PROFILE_REQUEST");

        }else{
        // Resetting the icon here stops a recycled holder from keeping the previous row's bitmap.
        viewHolder.icon.setImageResource(R.drawable.profile_image);
        }

        }
    }

    public void setClickListener(FindFriendAdapter.ClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        if(data != null && !data.isEmpty()){
            return data.size();
        }
        return 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView icon;
        private ImageView addMemberIcon;

        public MyViewHolder(View itemView){
            super(itemView);

            // The root and the optional select_friend and addIcon views all share this handler,
            // but onClick only acts on one id.
            itemView.setOnClickListener(this);

            title = (TextView) itemView.findViewById(R.id.friend_name);
            icon = (ImageView) itemView.findViewById(R.id.friend_profileIcon);

            RelativeLayout listItem = (RelativeLayout)itemView.findViewById(R.id.select_friend);
            if(listItem != null){
                listItem.setOnClickListener(this);
            }

            addMemberIcon = (ImageView)itemView.findViewById(R.id.addIcon);
            if(addMemberIcon != null){
                addMemberIcon.setOnClickListener(this);
            }

        }

        @Override
        public void onClick(View v) {
            // Only a view with the select_friend id reaches the listener. Any other id, addIcon
            // included, falls to default and is ignored.
            switch (v.getId()) {
                case R.id.select_friend:
                    if (clickListener != null) {
                        // getAdapterPosition gives the row's current position in the adapter,
                        // which can differ from the position it was bound at.
                        clickListener.itemClicked(v, getAdapterPosition());
                    }
                    break;
                default:break;
            }
        }
    }

    public interface ClickListener{
        void itemClicked(View v,int position);
    }

    public void addItem(ModelClass.Frky_user_list item) {
        data.add(item);
        // The insert notice is followed by a full refresh, so every visible row is bound again.
        notifyItemInserted(data.size() - 1);
        notifyDataSetChanged();
    }

}
