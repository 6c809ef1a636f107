/*
 * Feeds a ListView chat with three kinds of rows: sent messages, received messages and time
 * headers, chosen by each ChatListData's chat type. getView picks the layout and view holder for
 * the row's type. It inflates and tags a new row when none is recycled, and otherwise reuses the
 * holder stored in the tag. Sent and received rows show message, time and sender name, while a
 * header row shows only the message text. The list is shared with the caller and grows through
 * addItem.
 */
package app.rentafen.com.freakyMessenger.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.model.ChatListData;

import java.util.ArrayList;
import java.util.List;

public class PublicAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Replaced by the caller's list in the constructor, so both sides see the same items.
     */
    public List<ChatListData> chatListData = new ArrayList<>();
    /**
     * View-type codes matched against ChatListData.getChatType(); they must stay 0 to 2 to fit
     * getViewTypeCount.
     */
    public static final int SEND = 0;
    public static final int RECEIVED = 1;
    public static final int TIME = 2;


    public PublicAdapter(Context context, List<ChatListData> data) {
        this.chatListData = data;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return chatListData.size();
    }

    @Override
    public Object getItem(int position) {
        return chatListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate recycle pool per type, so it must know all three types up
        // front.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The value must be SEND, RECEIVED or TIME; ListView expects types from 0 up to
        // getViewTypeCount() - 1.
        return chatListData.get(position).getChatType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The type is computed first because it decides which layout and holder class the reused
        // view must have.
        int type = getItemViewType(position);
        View v = convertView;
        ViewHolderForSender viewHolderForSender = null;
        ViewHolderForReceiver viewHolderForReceiver = null;
        ViewHolderForTime viewHolderForTime = null;

        switch (type) {
            case SEND:
                if (v == null) {
                    v = mLayoutInflater.inflate(R.layout.chat_public_sender, parent, false);

                    viewHolderForSender = new ViewHolderForSender();
                    viewHolderForSender.senderMsg = (TextView) v.findViewById(R.id.senderMessg);
                    viewHolderForSender.chatTimeSender = (TextView) v.findViewById(R.id.chatTimeLeft);
                    viewHolderForSender.senderName = (TextView) v.findViewById(R.id.senderName);

                    v.setTag(viewHolderForSender);
                } else {
                    // ListView hands back only a view of the same type, so the tag here is always
                    // a ViewHolderForSender.
                    viewHolderForSender = (ViewHolderForSender) v.getTag();
                }

                ChatListData senderData = chatListData.get(position);

                // Text is set only when both the item and its holder's views exist.
                if (senderData != null && viewHolderForSender.senderMsg != null) {
                    viewHolderForSender.senderMsg.setText(senderData.getMessage());
                    viewHolderForSender.chatTimeSender.setText(senderData.getTime());
                    viewHolderForSender.senderName.setText(senderData.getName());

                }
                break;

            case RECEIVED:

                if (v == null) {
                    v = mLayoutInflater.inflate(R.layout.chat_public_receiver, parent, false);

                    viewHolderForReceiver = new ViewHolderForReceiver();
                    viewHolderForReceiver.receiverMsg = (TextView) v.findViewById(R.id.receiverMessg);
                    viewHolderForReceiver.chatTimeReceiver = (TextView) v.findViewById(R.id.chatTimeRight);
                    viewHolderForReceiver.receiverName = (TextView) v.findViewById(R.id.receiverName);
                    v.setTag(viewHolderForReceiver);
                } else {
                    // The recycled view came from the RECEIVED pool, so its tag is a
                    // ViewHolderForReceiver.
                    viewHolderForReceiver = (ViewHolderForReceiver) v.getTag();
                }

                ChatListData receiverData = chatListData.get(position);

                if (receiverData != null && viewHolderForReceiver.receiverMsg != null) {
                    viewHolderForReceiver.receiverMsg.setText(receiverData.getMessage());
                    viewHolderForReceiver.chatTimeReceiver.setText(receiverData.getTime());
                    viewHolderForReceiver.receiverName.setText(receiverData.getName());
                }
                break;

            case TIME:

                if (v == null) {
                    v = mLayoutInflater.inflate(R.layout.chat_time, parent, false);

                    viewHolderForTime = new ViewHolderForTime();
                    viewHolderForTime.timeHeader = (TextView) v.findViewById(R.id.chatTimeHeader);
                    v.setTag(viewHolderForTime);
                } else {
                    // Recycled from the TIME pool, so the tag is a ViewHolderForTime.
                    viewHolderForTime = (ViewHolderForTime) v.getTag();
                }
                ChatListData timeHeaderData = chatListData.get(position);

                if (timeHeaderData != null && viewHolderForTime.timeHeader != null) {
                    // Header rows carry their label in the message field, which is why getMessage
                    // is shown here.
                    viewHolderForTime.timeHeader.setText(timeHeaderData.getMessage());
                }
                break;
        }
        return v;
    }

    /**
     * View holder for the items in the ListView
     */
    private static class ViewHolderForSender {
        public TextView senderMsg;
        public TextView chatTimeSender;
        public TextView senderName;
    }

    private static class ViewHolderForReceiver {
        public TextView receiverMsg;
        public TextView chatTimeReceiver;
        public TextView receiverName;
    }

    private static class ViewHolderForTime {
        public TextView timeHeader;
    }

    /**
     * Only appends to the shared list; the ListView shows the new row once notifyDataSetChanged is
     * called on this adapter.
     */
    public void addItem(ChatListData chatData) {
        chatListData.add(chatData);
    }
}
