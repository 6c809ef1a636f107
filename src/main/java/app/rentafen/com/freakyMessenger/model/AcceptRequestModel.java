/*
 * Sends an accept request to a remote JSON endpoint with Volley and hands the outcome to an
 * IWebResponce listener. A caller fills the instance through its setters, sets the listener, then
 * calls initRequestUrl, which builds the nested request body and queues a POST through
 * AppController with this object as both success and error listener. Volley later calls onResponse
 * or onErrorResponse; a reply whose text contains "2200" is parsed with Jackson into
 * WebAPIResponce and stored in a static field shared by all instances before onSucess runs, while
 * any other reply or a network error goes to onFail.
 */
package app.rentafen.com.freakyMessenger.model;

import android.util.Log;

import app.rentafen.com.freakyMessenger.Keys.FRKY_KEYS;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.delegates.IWebResponce;
import app.rentafen.com.freakyMessenger.utils.AppDate;
import app.rentafen.com.freakyMessenger.utils.ErrorType;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptRequestModel implements Response.Listener, Response.ErrorListener {

    /**
     * Must be set before initRequestUrl, because every callback path calls it without a null
     * check.
     */
    private IWebResponce webResponce;
    /**
     * Request values; any left null are dropped from the body, since org.json's put removes a key
     * whose value is null.
     */
    private String fromUsername;
    private String toUsername;
    private String profilePicture;
    private String notificationCode;
    private String acceptDeclineStatus;
    private String aboutMe;
    private String userStatus;
    private String statusMessage;
    private String birthDate;
    private String emailID;
    private String gender;
    private String country;
    private String firstName;
    private String lastName;
    private String mobileNo;
    private String payload;

    private static final String JSON_URL = "http://203.0.113.10:808/SpringMVCJson/acceptRequest/";
    /**
     * Kept so onResponse can pass the same request object to onSucess; null until initRequestUrl
     * builds it.
     */
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * Last successfully parsed reply, static so every AcceptRequestModel and caller sees the same
     * value; each later success overwrites it.
     */
    public static WebAPIResponce webAPIResponce;

    public static WebAPIResponce getWebAPIResponce() {
        return webAPIResponce;
    }

    public static void setWebAPIResponce(WebAPIResponce webAPIResponce) {
        AcceptRequestModel.webAPIResponce = webAPIResponce;
    }

    /**
     * One user's profile from the reply; Jackson fills the private fields by their JsonProperty
     * names, and a key missing from the JSON leaves its field null.
     */
    public static class Frky_Status {
        @JsonProperty("FRKY_USERNAME")
        private String username;
        @JsonProperty("FRKY_PROFILE_PICTURE")
        private String profilePicture;
        @JsonProperty("FRKY_USER_STATUS_MESSAGE")
        private String userStatusMessage;
        @JsonProperty("FRKY_USER_STATUS")
        private String currentUserStatus;
        @JsonProperty("FRKY_MOBILE_NO")
        private String mobileNo;
        @JsonProperty("FRKY_FIRST_NAME")
        private String firstName;
        @JsonProperty("FRKY_LAST_NAME")
        private String lastName;
        @JsonProperty("FRKY_GENDER")
        private String gender;
        @JsonProperty("FRKY_EMAIL_ID")
        private String emailID;
        @JsonProperty("FRKY_COUNTRY")
        private String country;
        @JsonProperty("FRKY_ABOUT_ME")
        private String aboutMe;
        @JsonProperty("FRKY_BIRTH_DATE")
        private String birthDate;

        public String getUsername() {
            return username;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public String getUserStatusMessage() {
            return userStatusMessage;
        }

        public String getCurrentUserStatus() {
            return currentUserStatus;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getGender() {
            return gender;
        }

        public String getEmailID() {
            return emailID;
        }

        public String getCountry() {
            return country;
        }

        public String getAboutMe() {
            return aboutMe;
        }

        public String getBirthDate() {
            return birthDate;
        }
    }

    /**
     * A null list means the FRKY_STATUS key was absent; an empty JSON array gives an empty list.
     */
    public static class Frky_ResponseProfile {
        @JsonProperty("FRKY_STATUS")
        private List<Frky_Status> frky_status;

        public List<Frky_Status> getFrky_status() {
            return frky_status;
        }
    }

    public static class WebAPIResponce {
        @JsonProperty("FRKY_RESPONSE")
        public Frky_ResponseProfile frky_response;

        public Frky_ResponseProfile getFrky_response() {
            return frky_response;
        }
    }

    /**
     * Returns a new object on every call, nested under FRKY_TOKEN_SECRET in the request body.
     */
    public static JSONObject tokenJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put(FRKY_KEYS.FRKY_TOKEN.toString(), "");
            object.put(FRKY_KEYS.FRKY_SECRET.toString(), "");
        } catch (JSONException e) {
        }
        return object;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public void setToUsername(String toUsername) {
        this.toUsername = toUsername;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public void setNotificationCode(String notificationCode) {
        this.notificationCode = notificationCode;
    }

    public void setAcceptDeclineStatus(String acceptDeclineStatus) {
        this.acceptDeclineStatus = acceptDeclineStatus;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setWebResponce(IWebResponce webResponce) {
        this.webResponce = webResponce;
    }


    /**
     * The body, including its sign time, is fixed when this runs, so call every setter first;
     * calling it again queues a second request and replaces jsonObjectRequest.
     */
    public void initRequestUrl() {

        try {
            jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, JSON_URL, buildRequestBody(), this, this);
            // DefaultRetryPolicy with a 30000 ms timeout and 0 retries: a request still unanswered
            // after 30 seconds goes straight to onErrorResponse.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } catch (JSONException e) {
            e.printStackTrace();
            webResponce.onFail("Error");
        }
        // Volley sends the request asynchronously, so this method returns before either callback
        // runs.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "ACCEPT_REQUEST");

    }

    /**
     * Produces {FRKY_REQUEST: {...}} with every field in the inner object; for example, with only
     * fromUsername "a" and toUsername "b" set, the inner object holds the credential object, the
     * two usernames and the sign time, and every null field drops out.
     */
    private JSONObject buildRequestBody() throws JSONException {
        JSONObject requestJSON = new JSONObject();
        JSONObject innerJSON = new JSONObject();
        innerJSON.put(FRKY_KEYS.FRKY_TOKEN_SECRET.toString(), tokenJSON());
        innerJSON.put(FRKY_KEYS.FRKY_USERNAME.toString(), fromUsername);
        innerJSON.put(FRKY_KEYS.FRKY_TO_USERNAME.toString(), toUsername);
        innerJSON.put(FRKY_KEYS.FRKY_PROFILE_PICTURE.toString(), profilePicture);
        innerJSON.put(FRKY_KEYS.FRKY_NOTIFICATION_CODE.toString(), notificationCode);
        innerJSON.put(FRKY_KEYS.FRKY_ACCEPT_DECLINE_STATUS.toString(), acceptDeclineStatus);
        innerJSON.put(FRKY_KEYS.FRKY_ABOUT_ME.toString(), aboutMe);
        innerJSON.put(FRKY_KEYS.FRKY_USER_STATUS.toString(), userStatus);
        innerJSON.put(FRKY_KEYS.FRKY_USER_STATUS_MESSAGE.toString(), statusMessage);
        innerJSON.put(FRKY_KEYS.FRKY_BIRTH_DATE.toString(), birthDate);
        innerJSON.put(FRKY_KEYS.FRKY_EMAIL_ID.toString(), emailID);
        innerJSON.put(FRKY_KEYS.FRKY_GENDER.toString(), gender);
        innerJSON.put(FRKY_KEYS.FRKY_COUNTRY.toString(), country);
        innerJSON.put(FRKY_KEYS.FRKY_FIRST_NAME.toString(), firstName);
        innerJSON.put(FRKY_KEYS.FRKY_LAST_NAME.toString(), lastName);
        innerJSON.put(FRKY_KEYS.FRKY_MOBILE_NO.toString(), mobileNo);
        innerJSON.put(FRKY_KEYS.FRKY_PAYLOAD.toString(), payload);
        // Current clock formatted by AppDate, read when the body is built rather than when the
        // request is sent.
        innerJSON.put(FRKY_KEYS.FRKY_SIGN_DATETIME.toString(), AppDate.getFormatedDate(System.currentTimeMillis()));
        requestJSON.put(FRKY_KEYS.FRKY_REQUEST.toString(), innerJSON);

        return requestJSON;
    }


    @Override
    public void onErrorResponse(VolleyError error) {

        // Network, timeout and HTTP errors all arrive here; ErrorType turns the VolleyError into
        // the message passed to onFail.
        webResponce.onFail(ErrorType.getErrorMessage(error));

    }


    /**
     * Volley delivers a JSONObject, typed Object here because the listener interfaces are used
     * raw; its toString gives the JSON text parsed below.
     */
    @Override
    public void onResponse(Object response) {

        // Plain substring test: "2200" anywhere in the serialized reply, in a key or a value,
        // takes this branch.
        if (response.toString().contains("2200")) {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
                WebAPIResponce webAPIResponce = objectMapper.readValue(response.toString().trim(), WebAPIResponce.class);
                // Stored before onSucess so a listener can call getWebAPIResponce() inside the
                // callback and see this reply.
                setWebAPIResponce(webAPIResponce);
                webResponce.onSucess(jsonObjectRequest, response);
            } catch (IOException e) {

                // A reply that passes the substring test but fails to map is only logged: the
                // listener gets neither onSucess nor onFail, and the static field keeps its
                // previous value.
                Log.d("TAG", e.toString());
                e.printStackTrace();

            }
        } else {
            webResponce.onFail("Error : Accept Request");
        }

    }

}
