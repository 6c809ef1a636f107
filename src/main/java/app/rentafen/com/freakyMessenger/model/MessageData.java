/*
 * Holds one contact row for a message list: a display name, a status text and two drawable
 * resource ids, one for the status icon and one for the profile picture.
 */
package app.rentafen.com.freakyMessenger.model;

import app.rentafen.com.freakyMessenger.R;

import java.util.ArrayList;
import java.util.List;

public class MessageData {

    public String username;
    /**
     * The default is replaced in the constructor, which always assigns the profile icon passed in.
     */
    public int profileIcon = R.drawable.profile_image;
    public int stausIcon;
    public String statusText;

    /**
     * Parameter order is name, status text, status icon, then profile icon last.
     */
    public MessageData(String username, String status, int stausIcon, int profileIcon){
        this.username = username;
        this.statusText = status;
        this.profileIcon = profileIcon;
        this.stausIcon = stausIcon;
    }

    private List<MessageData> persons;


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getProfileIcon() {
        return profileIcon;
    }

    public void setProfileIcon(int profileIcon) {
        this.profileIcon = profileIcon;
    }

    public int getStausIcon() {
        return stausIcon;
    }

    public void setStausIcon(int stausIcon) {
        this.stausIcon = stausIcon;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * Fills persons with three sample contacts; status text is stored as given, so "Online" and
     * "online" stay distinct values.
     */
    private void initializeData(){
        persons = new ArrayList<>();
        persons.add(new MessageData("Jane Doe", "Online", R.drawable.onlineicon1, R.drawable.profile_image));
        persons.add(new MessageData("Alex Sample", "Busy", R.drawable.busyicon, R.drawable.profile_image));
        persons.add(new MessageData("Sam Tester","online",R.drawable.onlineicon1,R.drawable.profile_image));
    }
}
