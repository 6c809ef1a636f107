/*
 * Holds one int that callers can set but this class never reads back.
 */
package app.rentafen.com.freakyMessenger.model;

public class User {

    private int addMemberIcon;

    public void setAddMemberIcon(int addMemberIcon) {
        this.addMemberIcon = addMemberIcon;
    }
}
