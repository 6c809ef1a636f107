/*
 * Shows a group chat in a ListView, with three kinds of rows chosen by each message's chat type.
 * SEND rows and RECEIVED rows show the message, time and sender name, each in its own layout. TIME
 * rows show the message text as a time header. getView inflates a layout and stores a holder in
 * the view's tag the first time, then reuses the holder when the ListView passes back a recycled
 * view.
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

public class GroupChatAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Public and replaced by the constructor with the caller's list, so outside code and addItem
     * change the same list.
     */
    public List<ChatListData> chatListData = new ArrayList<>();
    /**
     * These constants must match the values returned by ChatListData.getChatType, as the switch in
     * getView compares them directly.
     */
    public static final int SEND = 0;
    public static final int RECEIVED = 1;
    public static final int TIME = 2;



    public GroupChatAdapter(Context context, List<ChatListData> chatDataList){

        this.chatListData = chatDataList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount() {
        // The count comes straight from the list, so the list must not be null.
        return chatListData.size();
    }


    @Override
    public Object getItem(int position) {
        return chatListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when rows are inserted above.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Telling ListView there are three types makes it recycle views only between rows of the
        // same type. That keeps each cast of getTag below matched to the right holder class.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView expects a value from 0 to 2 here, matching the count above.
        return chatListData.get(position).getChatType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolderForReceiver holderForReceiver;
        ViewHolderForSender holderForSender;
        ViewHolderForTime holderForTime;

        int chatType = getItemViewType(position);

        // A chat type other than the three constants matches no case, and the convertView is
        // returned as passed.
        switch (chatType) {

            case SEND:

                if (v == null) {
                    v = mLayoutInflater.inflate(R.layout.chat_public_sender, parent, false);

                    holderForSender = new ViewHolderForSender();

                    holderForSender.senderMsg = (TextView) v.findViewById(R.id.senderMessg);
                    holderForSender.chatTimeSender = (TextView)v.findViewById(R.id.chatTimeLeft);
                    holderForSender.senderName = (TextView)v.findViewById(R.id.senderName);
                    // Storing the holder in the tag lets later calls skip the findViewById
                    // lookups.
                    v.setTag(holderForSender);

                } else {
                    holderForSender = (ViewHolderForSender) v.getTag();
                }

                ChatListData senderData = chatListData.get(position);
                // Only the message view is null-checked; the time and name views are assumed to
                // exist in the layout too.
                if (senderData != null && holderForSender.senderMsg != null) {

                    holderForSender.senderMsg.setText(senderData.getMessage());
                    holderForSender.chatTimeSender.setText(senderData.getTime());
                    holderForSender.senderName.setText(senderData.getName());
                }

                break;
            case RECEIVED:

                if (v == null) {
                    v = mLayoutInflater.inflate(R.layout.chat_public_receiver, parent, false);

                    holderForReceiver = new ViewHolderForReceiver();
                    holderForReceiver.receiverMsg = (TextView) v.findViewById(R.id.receiverMessg);
                    holderForReceiver.chatTimeReceiver = (TextView)v.findViewById(R.id.chatTimeRight);
                    holderForReceiver.receiverName = (TextView) v.findViewById(R.id.receiverName);


                    v.setTag(holderForReceiver);

                } else {
                    holderForReceiver = (ViewHolderForReceiver) v.getTag();

                }

                ChatListData receiverData = chatListData.get(position);
                // As with sender rows, only the message view is null-checked before the three
                // fields are filled.
                if (receiverData != null && holderForReceiver.receiverMsg != null) {

                    holderForReceiver.receiverMsg.setText(receiverData.getMessage());
                    holderForReceiver.chatTimeReceiver.setText(receiverData.getTime());
                    holderForReceiver.receiverName.setText(receiverData.getName());
                }

                break;

            case TIME:

                if (v == null) {
                    v = mLayoutInflater.inflate(R.layout.chat_time, parent, false);
                    holderForTime = new ViewHolderForTime();
                    holderForTime.timeHeader = (TextView) v.findViewById(R.id.chatTimeHeader);

                    v.setTag(holderForTime);

                } else {
                    holderForTime = (ViewHolderForTime) v.getTag();
                }

                ChatListData timeHeaderData = chatListData.get(position);
                if (timeHeaderData != null && holderForTime.timeHeader != null) {
                    // For a time row, the message field holds the header text.
                    holderForTime.timeHeader.setText(timeHeaderData.getMessage());
                }

                break;
        }
        return v;
    }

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
     * No change notice is sent, so the new row appears only once the ListView is told the data
     * changed.
     */
    public void addItem(ChatListData chatData) {
        chatListData.add(chatData);
    }

}
