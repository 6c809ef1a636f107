/*
 * Holds a group's name, type and purpose. The constructor sets all three, and with no setters they
 * never change afterwards.
 */
package app.rentafen.com.freakyMessenger.model;

public class GroupData {

    private String groupName;
    private String groupType;
    private String groupPurpose;

    public GroupData(String groupName, String groupType, String groupPurpose) {
        this.groupName = groupName;
        this.groupType = groupType;
        this.groupPurpose = groupPurpose;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupPurpose() {
        return groupPurpose;
    }
}
