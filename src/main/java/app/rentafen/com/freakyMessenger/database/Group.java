/*
 * Holds one group row as a mutable object: a key, a username, name, type, purpose, member and
 * picture strings, and two integer codes. GroupsRepository stores and loads these objects by id
 * through the group DAO. The accessors only read and write their field, so nothing is validated or
 * converted on the way in or out.
 */
package app.rentafen.com.freakyMessenger.database;

public class Group {
    /**
     * Boxed key. It is null after the no-argument constructor, and GroupsRepository passes this
     * value to load.
     */
    private Long id;

    private String USERNAME;

    private String GROUP_NAME;

    private String GROUP_TYPE;

    private String GROUP_PURPOSE;

    /**
     * Members are held in a single String, not a list. This class neither splits nor joins it, so
     * every reader and writer must agree on its format.
     */
    private String GROUP_MEMBERS;

    private String GROUP_PROFILE_PIC;

    /**
     * This field and GROUP_VIEW_TYPE are boxed Integers that may be null. Unboxing either to an
     * int without a null check throws NullPointerException.
     */
    private Integer GROUP_STATUS;

    private Integer GROUP_VIEW_TYPE;

    /**
     * Every field stays null.
     */
    public Group() {
    }

    /**
     * Only the key is set.
     */
    public Group(Long id) {
        this.id = id;
    }

    /**
     * Assigns the nine fields in declaration order. Several String parameters sit next to each
     * other, so a swapped argument still compiles.
     */
    public Group(Long id, String USERNAME, String GROUP_NAME, String GROUP_TYPE,
            String GROUP_PURPOSE, String GROUP_MEMBERS, String GROUP_PROFILE_PIC,
            Integer GROUP_STATUS, Integer GROUP_VIEW_TYPE) {
        this.id = id;
        this.USERNAME = USERNAME;
        this.GROUP_NAME = GROUP_NAME;
        this.GROUP_TYPE = GROUP_TYPE;
        this.GROUP_PURPOSE = GROUP_PURPOSE;
        this.GROUP_MEMBERS = GROUP_MEMBERS;
        this.GROUP_PROFILE_PIC = GROUP_PROFILE_PIC;
        this.GROUP_STATUS = GROUP_STATUS;
        this.GROUP_VIEW_TYPE = GROUP_VIEW_TYPE;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUSERNAME() {
        return this.USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public String getGROUP_NAME() {
        return this.GROUP_NAME;
    }

    public void setGROUP_NAME(String GROUP_NAME) {
        this.GROUP_NAME = GROUP_NAME;
    }

    public String getGROUP_TYPE() {
        return this.GROUP_TYPE;
    }

    public void setGROUP_TYPE(String GROUP_TYPE) {
        this.GROUP_TYPE = GROUP_TYPE;
    }

    public String getGROUP_PURPOSE() {
        return this.GROUP_PURPOSE;
    }

    public void setGROUP_PURPOSE(String GROUP_PURPOSE) {
        this.GROUP_PURPOSE = GROUP_PURPOSE;
    }

    public String getGROUP_MEMBERS() {
        return this.GROUP_MEMBERS;
    }

    public void setGROUP_MEMBERS(String GROUP_MEMBERS) {
        this.GROUP_MEMBERS = GROUP_MEMBERS;
    }

    public String getGROUP_PROFILE_PIC() {
        return this.GROUP_PROFILE_PIC;
    }

    public void setGROUP_PROFILE_PIC(String GROUP_PROFILE_PIC) {
        this.GROUP_PROFILE_PIC = GROUP_PROFILE_PIC;
    }

    public Integer getGROUP_STATUS() {
        return this.GROUP_STATUS;
    }

    public void setGROUP_STATUS(Integer GROUP_STATUS) {
        this.GROUP_STATUS = GROUP_STATUS;
    }

    public Integer getGROUP_VIEW_TYPE() {
        return this.GROUP_VIEW_TYPE;
    }

    public void setGROUP_VIEW_TYPE(Integer GROUP_VIEW_TYPE) {
        this.GROUP_VIEW_TYPE = GROUP_VIEW_TYPE;
    }
}
