/*
 * Lists friends from the local Friends records, with a search filter and two row layouts.
 * GROUP_TAG picks the layout: "CREATE GROUP" uses the add-member row with an add icon, and any
 * other value uses the plain row. allData keeps the list passed in as the source for filtering.
 * data is what is shown, and getFilter swaps it for a case-insensitive username match. Taps on the
 * row or the add icon go to the ClickListener with the position and the TAG given in
 * setClickListener. addItem and removeItem change data and notify RecyclerView.
 */
package app.rentafen.com.freakyMessenger.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.Friends;
import app.rentafen.com.freakyMessenger.utils.Utility;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.MyViewHolder> implements Filterable {
    String TAG;
    String GROUP_TAG;
    private LayoutInflater inflater;
    /**
     * data is the list shown. It starts as the same list as allData, so edits made through addItem
     * or removeItem also change allData until a non-empty filter replaces data with a new list.
     */
    private List<Friends> data;
    /**
     * allData is the list filtering always starts from, whatever data currently holds.
     */
    private List<Friends> allData;
    private ClickListener clickListener;

    public FriendListAdapter(Context context, List<Friends> data,String GROUP_TAG){
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.allData = data;
        this.GROUP_TAG = GROUP_TAG;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        MyViewHolder myHolder = null;
        View view;

        // GROUP_TAG is dereferenced here, so it must be non-null; binding compares the other way
        // round and accepts null.
        if(GROUP_TAG.equals("CREATE GROUP")){
             view = inflater.inflate(R.layout.custom_row_add_group_member, viewGroup, false);
             myHolder = new MyViewHolder(view);
        }else {
             view = inflater.inflate(R.layout.custom_row_list_item, viewGroup, false);
             myHolder = new MyViewHolder(view);
        }


        return myHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
          // The two branches differ only in the toString call on the username and in setting the
          // add icon, which exists only in the add-member layout.
          if("CREATE GROUP".equals(GROUP_TAG)){
              if (data != null && !data.isEmpty()) {
                  final Friends current = data.get(position);
                  viewHolder.title.setText(current.getTO_USERNAME().toString());
                  // The picture URL is stored as the icon's tag so the image callbacks can ignore
                  // responses meant for a row this holder showed before being recycled.
                  viewHolder.icon.setTag(current.getPROFILE_PICTURE());

                  // A null, empty or "N/A" picture has nothing to fetch, so the else branch shows
                  // the default profile image.
                  if (current.getPROFILE_PICTURE() != null && !current.getPROFILE_PICTURE().isEmpty() && !current.getPROFILE_PICTURE().equals("N/A")) {

                // With sizes 0 and 0, Volley keeps the decoded bitmap at full size; the null
                // config uses its default decoding.
                ImageRequest imgRequest = new ImageRequest(current.getPROFILE_PICTURE().toString(),
                new Response.Listener<Bitmap>() {
                 @Override
                public void onResponse(Bitmap response) {
                 if (current.getPROFILE_PICTURE().equals(viewHolder.icon.getTag()))
                 viewHolder.icon.setImageBitmap(response);
                 }
                 },
                 0,
                 0,
                 null,
                 new Response.ErrorListener() {
                 @Override
                 public void onErrorResponse(VolleyError error) {
                 if (current.getPROFILE_PICTURE().equals(viewHolder.icon.getTag()))
                 viewHolder.icon.setImageResource(R.drawable.profile_image);
                 }
                 });

                        AppController.getInstance().addToRequestQueue(imgRequest,"IMAGE_PROFILE_REQUEST");


                     }else{
                        // The default image also clears any bitmap left from the holder's previous
                        // row.
                        viewHolder.icon.setImageResource(R.drawable.profile_image);
                    }

                // Each bind sets the add drawable on the add-member icon.
                viewHolder.addMemberIcon.setImageResource(R.drawable.add182);

              }
          }else{

                 // In the plain layout, only the name and picture are bound.
                 if (data != null && !data.isEmpty()) {
                 final Friends current = data.get(position);
                 viewHolder.title.setText(current.getTO_USERNAME());
                 viewHolder.icon.setTag(current.getPROFILE_PICTURE());

                 if (current.getPROFILE_PICTURE() != null && !current.getPROFILE_PICTURE().isEmpty() && !current.getPROFILE_PICTURE().equals("N/A")) {

                    ImageRequest imgRequest = new ImageRequest(current.getPROFILE_PICTURE().toString(),
                    new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                    if (current.getPROFILE_PICTURE().equals(viewHolder.icon.getTag()))
                    viewHolder.icon.setImageBitmap(response);
                    }
                    },
                    0,
                    0,
                    null,
                    new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    if (current.getPROFILE_PICTURE().equals(viewHolder.icon.getTag()))
                    viewHolder.icon.setImageResource(R.drawable.profile_image);
                    }
                    });
                 AppController.getInstance().addToRequestQueue(imgRequest,"IMAGE_PROFILE_REQUEST");
                 }else{
                    viewHolder.icon.setImageResource(R.drawable.profile_image);
                 }

               }
          }
    }

    /**
     * The TAG set here is sent back with every click, so one listener can tell which adapter the
     * click came from.
     */
    public void setClickListener(ClickListener clickListener, String TAG){
        this.clickListener = clickListener;
        this.TAG = TAG;
    }

    @Override
    public int getItemCount() {
          Log.v("SIZE","data.size()");
        // A null or empty list counts as 0 rows, so binding never indexes into it.
        if(data != null && !data.isEmpty()){
            return data.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Filter runs performFiltering off the main thread and then hands its result to
                // publishResults on the main thread.
                FilterResults filterResults = new FilterResults();

                List<Friends> usrList = new ArrayList<>();

                List<Friends> tempList = allData;

                // With no constraint, the result is the full source list, so clearing the search
                // shows every friend again.
                if(constraint == null || constraint.length() == 0){
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                }

                // A non-empty constraint keeps the friends whose username contains it, ignoring
                // case. For example, "an" keeps "Daniel" and "ANNA" but not "Bob". The matches go
                // into a new list, so allData is left as it was.
                if (constraint != null && constraint.toString().length() > 0 && tempList != null) {
                    for (Friends u : tempList) {
                        if (u.getTO_USERNAME().toLowerCase().contains(constraint.toString().toLowerCase()))
                            usrList.add(u);
                    }

                    filterResults.values = usrList;
                    filterResults.count = usrList.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // When the results pass the check, they replace the list shown and every row is
                // redrawn.
                if(results != null && !Utility.isEmpty(results.toString())){
                    data = (List<Friends>) results.values;
                    notifyDataSetChanged();
                }

            }
        };
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView icon;
        private ImageView addMemberIcon;

        public MyViewHolder(View itemView) {
            super(itemView);

            // The root, select_friend and addIcon views all route to one handler. The last two are
            // looked up null-safely because only one of the two layouts may contain each.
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
            // Only select_friend and addIcon reach the listener. Both pass the holder's position
            // and the adapter's TAG.
            switch (v.getId()) {
                case R.id.select_friend:
                    if (clickListener != null) {
                        clickListener.itemClicked(v,getPosition(),TAG);
                    }else{
                        Log.v("TAG","Click Listener");
                    }
                      Log.v("TAG","Click Listener");
                    break;
                case R.id.addIcon:
                    if (clickListener != null) {
                        clickListener.itemClicked(v,getPosition(),TAG);
                    }
                    break;
                default:break;
            }
        }
    }

    public interface ClickListener{
         /**
          * position is the holder's position, and tag is the value passed to setClickListener.
          */
         void itemClicked(View v,int position,String tag);
    }

    public void addItem(Friends item) {
        // Appends to the list currently shown. Before any non-empty filter, that is also allData.
        data.add(item);
        notifyItemInserted(data.size() - 1);
        notifyDataSetChanged();
    }

    public void removeItem(Friends item) {
        // indexOf finds the first element equal to item, and -1 means it is absent, so an unknown
        // item leaves the list and the view unchanged.
        int removePosition = data.indexOf(item);
        if(removePosition != -1){
            data.remove(item);
            notifyItemRemoved(removePosition);
        }
    }

    /**
     * The position must be a valid index into the list currently shown, not into allData.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }


}
