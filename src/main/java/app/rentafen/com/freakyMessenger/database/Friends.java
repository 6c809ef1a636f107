/*
 * Holds one friend row as a plain mutable object with a key, the two usernames that link the pair,
 * profile details copied onto the row, and status and counter values. FriendsRepository passes
 * these objects to and from the friends DAO, which looks them up by id. The getters and setters
 * only read and write their field. Nothing checks, trims or converts a value, so nulls and empty
 * strings are kept as given.
 */
package app.rentafen.com.freakyMessenger.database;

public class Friends {

    /**
     * Boxed row key. It is null after the no-argument constructor, and
     * FriendsRepository.getFriendForId looks rows up by this value.
     */
    private Long id;

    /**
     * The two usernames are stored separately, and FriendsRepository.getFriendListForUser passes a
     * from name and a to name to the DAO as two separate arguments.
     */
    private String FROM_USERNAME;

    private String TO_USERNAME;

    /**
     * Dates and the other profile values are stored as raw strings. No format is checked or parsed
     * here, so any text a caller sets is kept.
     */
    private String BIRTH_DATE;
    private String ABOUT_ME;
    private String PROFILE_PICTURE;
    private String FIRST_NAME;
    private String LAST_NAME;
    private String MOBILE_NUMBER;
    private String EMAIL;
    private String COUNTRY;
    private String GENDER;

    /**
     * Status values are free strings. The class defines no allowed set and compares nothing, so
     * their meaning is set by the code that writes them.
     */
    private String ACCEPT_STATUS;

    /**
     * Stored as a String, so any ordering or comparison by time depends on the text format the
     * writer used.
     */
    private String TIMESTAMP;

    private String USER_STATUS;

    private String STATUS_MESSSAGE;

    /**
     * A boxed Integer that may be null. Unboxing it to an int without a null check throws
     * NullPointerException.
     */
    private Integer MSG_COUNTER;

    private String ACTIVE_USER;

    /**
     * Leaves every field null, including the id.
     */
    public Friends() {
    }

    /**
     * Sets only the key. Every other field stays null.
     */
    public Friends(Long id) {
        this.id = id;
    }

    /**
     * Assigns all 18 fields from their parameters in declaration order. Sixteen of the parameters
     * are Strings, so swapping two adjacent ones still compiles; check the order when calling.
     */
    public Friends(Long id, String FROM_USERNAME, String TO_USERNAME, String BIRTH_DATE, String ABOUT_ME, String PROFILE_PICTURE, String FIRST_NAME, String LAST_NAME, String MOBILE_NUMBER, String EMAIL, String COUNTRY, String GENDER, String ACCEPT_STATUS, String TIMESTAMP, String USER_STATUS, String STATUS_MESSSAGE, Integer MSG_COUNTER, String ACTIVE_USER) {
        this.id = id;
        this.FROM_USERNAME = FROM_USERNAME;
        this.TO_USERNAME = TO_USERNAME;
        this.BIRTH_DATE = BIRTH_DATE;
        this.ABOUT_ME = ABOUT_ME;
        this.PROFILE_PICTURE = PROFILE_PICTURE;
        this.FIRST_NAME = FIRST_NAME;
        this.LAST_NAME = LAST_NAME;
        this.MOBILE_NUMBER = MOBILE_NUMBER;
        this.EMAIL = EMAIL;
        this.COUNTRY = COUNTRY;
        this.GENDER = GENDER;
        this.ACCEPT_STATUS = ACCEPT_STATUS;
        this.TIMESTAMP = TIMESTAMP;
        this.USER_STATUS = USER_STATUS;
        this.STATUS_MESSSAGE = STATUS_MESSSAGE;
        this.MSG_COUNTER = MSG_COUNTER;
        this.ACTIVE_USER = ACTIVE_USER;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFROM_USERNAME() {
        return this.FROM_USERNAME;
    }

    public void setFROM_USERNAME(String FROM_USERNAME) {
        this.FROM_USERNAME = FROM_USERNAME;
    }

    public String getTO_USERNAME() {
        return this.TO_USERNAME;
    }

    public void setTO_USERNAME(String TO_USERNAME) {
        this.TO_USERNAME = TO_USERNAME;
    }

    public String getBIRTH_DATE() {
        return this.BIRTH_DATE;
    }

    public void setBIRTH_DATE(String BIRTH_DATE) {
        this.BIRTH_DATE = BIRTH_DATE;
    }

    public String getABOUT_ME() {
        return this.ABOUT_ME;
    }

    public void setABOUT_ME(String ABOUT_ME) {
        this.ABOUT_ME = ABOUT_ME;
    }

    public String getPROFILE_PICTURE() {
        return this.PROFILE_PICTURE;
    }

    public void setPROFILE_PICTURE(String PROFILE_PICTURE) {
        this.PROFILE_PICTURE = PROFILE_PICTURE;
    }

    public String getFIRST_NAME() {
        return this.FIRST_NAME;
    }

    public void setFIRST_NAME(String FIRST_NAME) {
        this.FIRST_NAME = FIRST_NAME;
    }

    public String getLAST_NAME() {
        return this.LAST_NAME;
    }

    public void setLAST_NAME(String LAST_NAME) {
        this.LAST_NAME = LAST_NAME;
    }

    public String getMOBILE_NUMBER() {
        return this.MOBILE_NUMBER;
    }

    public void setMOBILE_NUMBER(String MOBILE_NUMBER) {
        this.MOBILE_NUMBER = MOBILE_NUMBER;
    }

    public String getEMAIL() {
        return this.EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public String getCOUNTRY() {
        return this.COUNTRY;
    }

    public void setCOUNTRY(String COUNTRY) {
        this.COUNTRY = COUNTRY;
    }

    public String getGENDER() {
        return this.GENDER;
    }

    public void setGENDER(String GENDER) {
        this.GENDER = GENDER;
    }

    public String getACCEPT_STATUS() {
        return this.ACCEPT_STATUS;
    }

    public void setACCEPT_STATUS(String ACCEPT_STATUS) {
        this.ACCEPT_STATUS = ACCEPT_STATUS;
    }

    public String getTIMESTAMP() {
        return this.TIMESTAMP;
    }

    public void setTIMESTAMP(String TIMESTAMP) {
        this.TIMESTAMP = TIMESTAMP;
    }

    public String getUSER_STATUS() {
        return this.USER_STATUS;
    }

    public void setUSER_STATUS(String USER_STATUS) {
        this.USER_STATUS = USER_STATUS;
    }

    public String getSTATUS_MESSSAGE() {
        return this.STATUS_MESSSAGE;
    }

    public void setSTATUS_MESSSAGE(String STATUS_MESSSAGE) {
        this.STATUS_MESSSAGE = STATUS_MESSSAGE;
    }

    /**
     * Returns the boxed value as it is, null included.
     */
    public Integer getMSG_COUNTER() {
        return this.MSG_COUNTER;
    }

    public void setMSG_COUNTER(Integer MSG_COUNTER) {
        this.MSG_COUNTER = MSG_COUNTER;
    }

    public String getACTIVE_USER() {
        return this.ACTIVE_USER;
    }

    public void setACTIVE_USER(String ACTIVE_USER) {
        this.ACTIVE_USER = ACTIVE_USER;
    }


}
