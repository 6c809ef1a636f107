package app.rentafen.com.freakyMessenger.model;

/**
 * One row of a chat list: chatType 0 a sent message, 1 a received one, 2 a date header; name is the
 * sender's in a group chat.
 */
public class ChatListData {

    public int chatType;
    private String message;
    private String time;
    private String name;
    private long id;
    private int remote_id;

    public ChatListData(int chatType, String message, String time, String name, long id, int remote_id) {
        this.chatType = chatType;
        this.message = message;
        this.time = time;
        this.name = name;
        this.id = id;
        this.remote_id = remote_id;
    }

    public int getChatType() {
        return chatType;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public int getRemote_id() {
        return remote_id;
    }
}
