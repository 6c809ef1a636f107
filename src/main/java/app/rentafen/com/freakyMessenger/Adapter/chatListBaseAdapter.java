/*
 * Feeds a chat ListView: each ChatListData row becomes a text bubble, a file bubble or a date
 * header, chosen by the row's chat type and by whether its message splits into three delimited
 * parts. The adapter works on the very list handed to its constructor, so its owner and the
 * adapter share one list. Besides drawing rows, it deletes messages from the list and from
 * MessageRepository, copies message text to the clipboard, tracks selected positions for
 * multi-select, and passes file taps to a ClickListener that the caller sets.
 */
package app.rentafen.com.freakyMessenger.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.Json.PrepareJson;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.MessageRepository;
import app.rentafen.com.freakyMessenger.model.ChatListData;
import app.rentafen.com.freakyMessenger.utils.AppDate;
import app.rentafen.com.freakyMessenger.utils.AppPreference;

import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class chatListBaseAdapter extends BaseAdapter {

    /**
     * getView compares the values returned by getChatType() with these codes, and only SEND,
     * RECEIVED and TIME have a case there.
     */
    public static final int SEND = 0;
    public static final int RECEIVED = 1;
    public static final int TIME = 2;
    public static final int FILESENT = 3;
    public static final int FILERECEIVED = 4;
    private List<ChatListData> chatListData = new ArrayList<ChatListData>();
    private LayoutInflater mLayoutInflater;
    private Context context;
    private PrepareJson prepareJson;
    /**
     * Holds only selected positions mapped to true, because deselecting deletes the key, so size()
     * equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Must be set through setClickListner before a file bubble is tapped, since both file click
     * handlers call it directly.
     */
    public ClickListener clickListener;
    private AppPreference appPreference;

    /**
     * Receives a tapped file message's url, its leading part parsed as an int, and its file name.
     */
    public interface ClickListener {
        public void onClick(String url, int number,String fileName);

    }

    /**
     * Keeps the caller's list by reference, so addItem and removeItem also change the caller's
     * list.
     */
    public chatListBaseAdapter(Context con, List<ChatListData> data) {
        this.chatListData = data;
        context = con;
        mSelectedItemsIds = new SparseBooleanArray();
        prepareJson=new PrepareJson();
        appPreference = new AppPreference(AppController.getAppContext());
        mLayoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return chatListData.size();
    }

    @Override
    public ChatListData getItem(int position) {
        return chatListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Taken from the row's stored chat type, and ListView only passes getView a recycled
     * convertView of the same type, which the TIME branch relies on when it reads the tag.
     */
    @Override
    public int getItemViewType(int position) {

        return chatListData.get(position).getChatType();

    }

    /**
     * Holders are attached with setTag, but only the time header holder is ever read back for
     * reuse.
     */
    private static class ViewHolderForSender {
        public EmojiconTextView senderMsg;
        public TextView chatTimeSender;
        public LinearLayout receivedLayout = null;

    }

    private static class ViewHolderForReceiver {
        public EmojiconTextView receiverMsg;
        public TextView chatTimeReceiver;
        public LinearLayout sentLayout = null;

    }

    private static class ViewHolderForTime {

        public TextView timeHeader;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ChatListData chatData=chatListData.get(position);
        // Final so the click listeners below can still read the parts when a tap happens after
        // getView has returned.
        final String[] split;
        // a file message consists of three parts: number, url and file name
        split = chatData.getMessage().split("!@#FreakyApp#@!");


        ViewHolderForSender viewHolderForSender;
        ViewHolderForReceiver viewHolderForReceiver;
        View v = convertView;

        switch (type) {
            case SEND:
                // Exactly three parts marks a file message: "7", "url" and "a.pdf" joined by the
                // delimiter split into {"7","url","a.pdf"}, while a message with no delimiter (one
                // part) or a single delimiter (two parts) falls through to the text bubble.
                if (split.length==3) {
                    // SEND rows are inflated fresh on every call and never reuse convertView, so
                    // each gets a new holder.
                    v = mLayoutInflater.inflate(R.layout.filelayoutcoming, parent, false);
                    viewHolderForSender = new ViewHolderForSender();

                    viewHolderForSender.chatTimeSender = (TextView) v.findViewById(R.id.receiveFileName);
                    viewHolderForSender.receivedLayout=(LinearLayout)v.findViewById(R.id.layoutreceived);
                    viewHolderForSender.receivedLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String publicurl=split[1];
                            // split[0] must be numeric, otherwise Integer.parseInt throws
                            // NumberFormatException inside the tap handler.
                            clickListener.onClick(publicurl, Integer.parseInt(split[0]),split[2]);
                        }
                    });
                    v.setTag(viewHolderForSender);


                    ChatListData data = chatListData.get(position);
                    if (data != null && viewHolderForSender.chatTimeSender != null) {
                        // The file bubble shows only the file name, not the url or the number.
                        viewHolderForSender.chatTimeSender.setText(split[2]);
                    }

                } else {
                    v = mLayoutInflater.inflate(R.layout.chat_left, parent, false);
                    viewHolderForSender = new ViewHolderForSender();

                    viewHolderForSender.senderMsg = (EmojiconTextView) v.findViewById(R.id.senderMessg);
                    viewHolderForSender.chatTimeSender = (TextView) v.findViewById(R.id.chatTimeLeft);

                    v.setTag(viewHolderForSender);

                    ChatListData data = chatListData.get(position);
                    if (data != null && viewHolderForSender.senderMsg != null) {
                        // The text bubble shows the whole raw message, so a two-part message still
                        // shows its delimiter.
                        viewHolderForSender.senderMsg.setText(data.getMessage());
                        viewHolderForSender.chatTimeSender.setText(data.getTime());
                    }

                }
                break;
            case RECEIVED:
                // Same three-part test as SEND, but with the filelayout and chat_right layouts and
                // their view ids.
                if (split.length==3) {
                    v = mLayoutInflater.inflate(R.layout.filelayout, parent, false);
                    viewHolderForReceiver = new ViewHolderForReceiver();
                    viewHolderForReceiver.chatTimeReceiver = (TextView) v.findViewById(R.id.sentFileName);
                    viewHolderForReceiver.sentLayout=(LinearLayout)v.findViewById(R.id.layoutsent);
                    viewHolderForReceiver.sentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String publicurl=split[1];
                            clickListener.onClick(publicurl, Integer.parseInt(split[0]),split[2]);
                        }
                    });
                    v.setTag(viewHolderForReceiver);


                    ChatListData data = chatListData.get(position);
                    if (data != null && viewHolderForReceiver.chatTimeReceiver != null) {
                        viewHolderForReceiver.chatTimeReceiver.setText(split[2]);
                    }

                } else {

                    v = mLayoutInflater.inflate(R.layout.chat_right, parent, false);
                    viewHolderForReceiver = new ViewHolderForReceiver();

                    viewHolderForReceiver.receiverMsg = (EmojiconTextView) v.findViewById(R.id.receiverMessg);
                    viewHolderForReceiver.chatTimeReceiver = (TextView) v.findViewById(R.id.chatTimeRight);
                    v.setTag(viewHolderForReceiver);

                    ChatListData data = chatListData.get(position);
                    if (data != null && viewHolderForReceiver.receiverMsg != null) {
                        viewHolderForReceiver.receiverMsg.setText(data.getMessage());
                        viewHolderForReceiver.chatTimeReceiver.setText(data.getTime());
                    }
                }
                break;

            case TIME:
                ViewHolderForTime viewHolderForTime;
                // Reuses a recycled header view when one is given, and its tag holds the
                // ViewHolderForTime set when it was first inflated.
                if (v == null) {
                    v = mLayoutInflater.inflate(R.layout.chat_time, parent, false);
                    viewHolderForTime = new ViewHolderForTime();
                    viewHolderForTime.timeHeader = (TextView) v.findViewById(R.id.chatTimeHeader);
                    v.setTag(viewHolderForTime);
                } else {
                    viewHolderForTime = (ViewHolderForTime) v.getTag();
                }
                ChatListData data = chatListData.get(position);
                if (data != null) {
                    Log.d("TIME", " " + AppDate.getDate(System.currentTimeMillis()));
                    if (viewHolderForTime.timeHeader != null) {
                        // For TIME rows the message field carries the header text itself.
                        viewHolderForTime.timeHeader.setText(data.getMessage());
                    }
                }
                break;
        }
        return v;
    }

    /**
     * Does not notify, so the caller must call notifyDataSetChanged afterwards for the row to
     * appear.
     */
    public void addItem(ChatListData data) {
        chatListData.add(data);
    }

    /**
     * Removes by position, and an index outside the list throws from List.get before anything is
     * removed.
     */
    public void removeItem(int index) {
        chatListData.get(index).getMessage();
        chatListData.remove(index);
        notifyDataSetChanged();
    }



    /**
     * Deletes the stored message by its id whether or not the item is in this list, and changes
     * and refreshes the list only when indexOf, which uses equals, has found it.
     */
    public void removeItem(ChatListData data){
        //remove the item from database also

        int i=chatListData.indexOf(data);

        MessageRepository.deleteMessagesWithId(context,data.getId());

        if(i!=-1){
            chatListData.remove(data);
            notifyDataSetChanged();
        }

    }


    /**
     * Copies the raw message text as a plain-text clip, delimiters included for file messages, and
     * copies nothing when indexOf does not find the item.
     */
    public void copyItem( ChatListData data){
        String messageText="";
        int i=chatListData.indexOf(data);

        ClipboardManager myClipboard;
        ClipData myClip;


        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(i!=-1){
            messageText=messageText+chatListData.get(i).getMessage();
            myClip = ClipData.newPlainText("text", messageText);
            myClipboard.setPrimaryClip(myClip);
            notifyDataSetChanged();
        }

    }

    /**
     * SparseBooleanArray.get returns false for a missing key, so an unselected position becomes
     * selected: toggling position 4 twice first puts and then deletes key 4, leaving the count at
     * 0.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));

    }

    /**
     * Replaces the array instead of clearing it, so an array obtained earlier from getSelectedIds
     * keeps the old selections.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Every call ends with notifyDataSetChanged, even when the stored state does not change.
     */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live array itself, whose keys are list positions.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }



    public void setClickListner(ClickListener clickListner)
    {
        this.clickListener=clickListner;
    }

}
