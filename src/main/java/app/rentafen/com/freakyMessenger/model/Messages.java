/*
 * A plain mutable bean with the implicit no-argument constructor and one getter/setter pair per
 * field. Nothing is checked, so unset String fields stay null, remoteID stays 0 and
 * isMessageTyping stays false.
 */
package app.rentafen.com.freakyMessenger.model;

/**
 * One message between users as PrepareJson turns it into a request.
 */
public class Messages {

    private String fromUserName;
    private String toUserName;
    private String payLoad;
    /**
     * A primitive int, so it cannot be null and reads 0 until set.
     */
    private int remoteID;
    private String messageType;
    /**
     * Held as a String; no date or time format is enforced here.
     */
    private String time;
    /**
     * A primitive boolean that defaults to false and is exposed through getIsMessageTyping rather
     * than the usual isX accessor.
     */
    private boolean isMessageTyping;
    /**
     * This field and the ones after it carry the same profile items that the response types in the
     * other model classes map from keys such as FRKY_USER_STATUS, FRKY_PROFILE_PICTURE and
     * FRKY_ABOUT_ME.
     */
    private String userstatus;
    private String statusmessage;
    private String profilePicture;
    private String firstName;
    private String lastName;
    private String email;
    private String country;
    private String birthDate;
    private String mobileNo;
    private String gender;
    private String aboutMe;

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }

    public int getRemoteID() {
        return remoteID;
    }

    /**
     * Any int is accepted, including negatives, and uniqueness is not checked.
     */
    public void setRemoteID(int remoteID) {
        this.remoteID = remoteID;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * JavaBeans introspection derives the property name isMessageTyping from this getter, not
     * messageTyping.
     */
    public boolean getIsMessageTyping() {
        return isMessageTyping;
    }

    public void setIsMessageTyping(boolean isMessageTyping) {
        this.isMessageTyping = isMessageTyping;
    }

    public String getUserstatus() {
        return userstatus;
    }

    public void setUserstatus(String userstatus) {
        this.userstatus = userstatus;
    }

    public String getStatusmessage() {
        return statusmessage;
    }

    public void setStatusmessage(String statusmessage) {
        this.statusmessage = statusmessage;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }
}
