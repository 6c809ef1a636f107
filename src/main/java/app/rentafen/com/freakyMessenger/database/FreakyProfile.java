/*
 * Data holder for one row of the FREAKY_PROFILE table, which FreakyProfileDao fills from and
 * writes to the database. It holds the username, password text, picture reference, status and
 * status message, first and last name, a Date timestamp, email, country, gender, an about text,
 * mobile number and birth date. Every field is nullable, so NULL columns come through as null. id
 * and TIMESTAMP are the only fields that are not strings.
 */
package app.rentafen.com.freakyMessenger.database;

public class FreakyProfile {

    /**
     * This stays null until insert, when FreakyProfileDao.updateKeyAfterInsert writes the new row
     * id into it.
     */
    private Long id;

    /**
     * FreakyProfileDao.getProfile looks profiles up by this value, though the table does not force
     * it to be unique.
     */
    private String USERNAME;

    private String PASSWORD;

    private String PROFILE_PICTURE;

    private String USER_STATUS;

    private String USER_STATUS_MESSAGE;

    private String FIRST_NAME;

    private String LAST_NAME;

    /**
     * The DAO stores this as milliseconds since the epoch in an INTEGER column.
     */
    private java.util.Date TIMESTAMP;

    private String EMAIL;

    private String COUNTRY;

    private String GENDER;

    private String ABOUT_ME;

    private String MOBILE_NUMBER;

    /**
     * The birth date is kept as plain text with no conversion, unlike TIMESTAMP.
     */
    private String BIRTH_DATE;

    public FreakyProfile() {
    }

    public FreakyProfile(Long id) {
        this.id = id;
    }

    /**
     * The arguments follow the column order 0 to 14 that FreakyProfileDao.readEntity reads.
     */
    public FreakyProfile(Long id, String USERNAME, String PASSWORD, String PROFILE_PICTURE, String USER_STATUS, String USER_STATUS_MESSAGE, String FIRST_NAME, String LAST_NAME, java.util.Date TIMESTAMP, String EMAIL, String COUNTRY, String GENDER, String ABOUT_ME, String MOBILE_NUMBER, String BIRTH_DATE) {
        this.id = id;
        this.USERNAME = USERNAME;
        this.PASSWORD = PASSWORD;
        this.PROFILE_PICTURE = PROFILE_PICTURE;
        this.USER_STATUS = USER_STATUS;
        this.USER_STATUS_MESSAGE = USER_STATUS_MESSAGE;
        this.FIRST_NAME = FIRST_NAME;
        this.LAST_NAME = LAST_NAME;
        this.TIMESTAMP = TIMESTAMP;
        this.EMAIL = EMAIL;
        this.COUNTRY = COUNTRY;
        this.GENDER = GENDER;
        this.ABOUT_ME = ABOUT_ME;
        this.MOBILE_NUMBER = MOBILE_NUMBER;
        this.BIRTH_DATE = BIRTH_DATE;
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

    public String getPASSWORD() {
        return this.PASSWORD;
    }

    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }

    public String getPROFILE_PICTURE() {
        return this.PROFILE_PICTURE;
    }

    public void setPROFILE_PICTURE(String PROFILE_PICTURE) {
        this.PROFILE_PICTURE = PROFILE_PICTURE;
    }

    public String getUSER_STATUS() {
        return this.USER_STATUS;
    }

    public void setUSER_STATUS(String USER_STATUS) {
        this.USER_STATUS = USER_STATUS;
    }

    public String getUSER_STATUS_MESSAGE() {
        return this.USER_STATUS_MESSAGE;
    }

    public void setUSER_STATUS_MESSAGE(String USER_STATUS_MESSAGE) {
        this.USER_STATUS_MESSAGE = USER_STATUS_MESSAGE;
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

    public java.util.Date getTIMESTAMP() {
        // The stored Date object itself is returned, so changing it changes this entity's value.
        return this.TIMESTAMP;
    }

    public void setTIMESTAMP(java.util.Date TIMESTAMP) {
        // The given Date object is kept as it is, so later changes to it by the caller show up
        // here.
        this.TIMESTAMP = TIMESTAMP;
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

    public String getABOUT_ME() {
        return this.ABOUT_ME;
    }

    public void setABOUT_ME(String ABOUT_ME) {
        this.ABOUT_ME = ABOUT_ME;
    }

    public String getMOBILE_NUMBER() {
        return this.MOBILE_NUMBER;
    }

    public void setMOBILE_NUMBER(String MOBILE_NUMBER) {
        this.MOBILE_NUMBER = MOBILE_NUMBER;
    }

    public String getBIRTH_DATE() {
        return this.BIRTH_DATE;
    }

    public void setBIRTH_DATE(String BIRTH_DATE) {
        this.BIRTH_DATE = BIRTH_DATE;
    }

}
