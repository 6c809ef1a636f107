/*
 * Fetches a user's friend and group list from a remote JSON endpoint through Volley and keeps the
 * parsed reply in a static field that every instance and caller shares. In the request path a
 * caller sets the username and an IWebResponce listener, then calls initRequestUrl; onResponse
 * maps any reply whose text contains "310" with Jackson, stores it and calls onSucess, while other
 * replies and network errors go to onFail. The String constructor is a second path that maps an
 * already fetched JSON reply straight into the same static field with no network call. Mapped data
 * nests as WebAPIResponce, then the "310" key, then the FRKY_USER_GROUP_LIST entries.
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

public class FriendListModel implements Response.Listener, Response.ErrorListener {


    /**
     * The raw JSON text given to the String constructor; null for instances made with the
     * no-argument constructor.
     */
    private final String response;
    /**
     * Written by both the String constructor and onResponse, so whichever ran last decides what
     * getWebAPIResponce returns.
     */
    public static WebAPIResponce webAPIResponce;
    private IWebResponce webResponce;
    private String username;
    private static final String JSON_URL = "http://203.0.113.10:808/SpringMVCJson/friendList/";
    private JsonObjectRequest jsonObjectRequest = null;

    /**
     * Used for the network path; the final response field must still be assigned, hence the null.
     */
    public FriendListModel() {
        this.response = null;
    }

    /**
     * The response must not be null, or trim() throws NullPointerException before any mapping
     * starts. No listener is involved, so the mapped result can only be read through
     * getWebAPIResponce.
     */
    public FriendListModel(String response) {
        this.response = response;
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        FriendListModel.WebAPIResponce obj = null;
        try {
            // trim() drops surrounding whitespace before Jackson reads the text.
            obj = objectMapper.readValue(response.trim(), FriendListModel.WebAPIResponce.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even after a mapping failure: obj is then still null, so the shared reply is
        // cleared rather than kept.
        setWebAPIResponce(obj);
    }

    public static JSONObject tokenJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put(FRKY_KEYS.FRKY_TOKEN.toString(), "");
            object.put(FRKY_KEYS.FRKY_SECRET.toString(), "");
        } catch (JSONException e) {
        }
        return object;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Read back through getUsername when the body is built, so set it before initRequestUrl.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setWebResponce(IWebResponce webResponce) {
        this.webResponce = webResponce;
    }

    /**
     * Also needs setWebResponce first, since both outcomes call the listener unchecked; the body
     * is built and the POST queued under the tag "FRIENDLIST".
     */
    public void initRequestUrl() {

        try {
            jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, JSON_URL, buildRequestBody(), this, this);
            // Single 30 second attempt with no retries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } catch (JSONException e) {
            e.printStackTrace();
            webResponce.onFail("Error");
        }
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "FRIENDLIST");

    }

    /**
     * Only the credential object, the username and the sign time go into the inner object under
     * FRKY_REQUEST; a null username is left out.
     */
    private JSONObject buildRequestBody() throws JSONException {
        JSONObject requestJSON = new JSONObject();
        JSONObject innerJSON = new JSONObject();
        innerJSON.put(FRKY_KEYS.FRKY_TOKEN_SECRET.toString(), tokenJSON());
        innerJSON.put(FRKY_KEYS.FRKY_USERNAME.toString(), getUsername());
        innerJSON.put(FRKY_KEYS.FRKY_SIGN_DATETIME.toString(), AppDate.getFormatedDate(System.currentTimeMillis()));
        requestJSON.put(FRKY_KEYS.FRKY_REQUEST.toString(), innerJSON);

        return requestJSON;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        webResponce.onFail(ErrorType.getErrorMessage(error));

    }

    @Override
    public void onResponse(Object response) {

        // Substring test: "310" anywhere in the serialized reply counts as success, the same key
        // under which Frky_Response expects the list.
        if (response.toString().contains("310")) {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
                WebAPIResponce webAPIResponce = objectMapper.readValue(response.toString().trim(), WebAPIResponce.class);
                setWebAPIResponce(webAPIResponce);
                // Stored first so the listener can read the list through getWebAPIResponce()
                // inside onSucess.
                webResponce.onSucess(jsonObjectRequest, response);
            } catch (IOException e) {

                // A reply that passes the test but fails to map is only logged; neither callback
                // runs and the static reply keeps its previous value.
                Log.d("TAG", e.toString());
                e.printStackTrace();

            }
        } else {
            webResponce.onFail("Error : Friend List");
        }
    }

    public static WebAPIResponce getWebAPIResponce() {
        return webAPIResponce;
    }

    public static void setWebAPIResponce(WebAPIResponce webAPIResponce) {
        FriendListModel.webAPIResponce = webAPIResponce;
    }

    /**
     * Top level of the reply; unknown keys beside FRKY_RESPONSE are ignored because both mapping
     * paths turn off FAIL_ON_UNKNOWN_PROPERTIES.
     */
    public static class WebAPIResponce {
        @JsonProperty("FRKY_RESPONSE")
        public Frky_Response frky_response;

        public Frky_Response getFrky_response() {
            return frky_response;
        }

        public void setFrky_response(Frky_Response frky_response) {
            this.frky_response = frky_response;
        }
    }


    /**
     * The success payload sits under the key "310" inside FRKY_RESPONSE; if that key is missing,
     * frky_success stays null.
     */
    public static class Frky_Response {
        @JsonProperty("310")
        public Frky_Success frky_success;

        public Frky_Success getFrky_success() {
            return frky_success;
        }

        public void setFrky_success(Frky_Success frky_success) {
            this.frky_success = frky_success;
        }
    }

    /**
     * Jackson fills this package-private list through its annotation; an empty JSON array yields
     * an empty list and a missing key leaves it null.
     */
    public static class Frky_Success {
        @JsonProperty("FRKY_USER_GROUP_LIST")
        List<Frky_user_list> frkyUserLists;

        public List<Frky_user_list> getFrkyUserLists() {
            return frkyUserLists;
        }

        public void setFrkyUserLists(List<Frky_user_list> frkyUserLists) {
            this.frkyUserLists = frkyUserLists;
        }
    }

    /**
     * One friend or group entry; any key missing from the JSON leaves its field null.
     */
    public static class Frky_user_list {
        @JsonProperty("FRKY_FRIENDS_NAME")
        private String friendName;
        @JsonProperty("FRKY_PROFILE_PICTURE")
        private String profilePicture;
        @JsonProperty("FRKY_ABOUT_ME")
        private String aboutMe;
        @JsonProperty("FRKY_BIRTH_DATE")
        private String birthDate;
        @JsonProperty("FRKY_FIRST_NAME")
        private String firstName;
        @JsonProperty("FRKY_LAST_NAME")
        private String lastName;
        @JsonProperty("FRKY_MOBILE_NO")
        private String mobileNumber;
        @JsonProperty("FRKY_EMAIL_ID")
        private String emailID;
        @JsonProperty("FRKY_USER_STATUS")
        private String userStatus;
        @JsonProperty("FRKY_USER_STATUS_MESSAGE")
        private String statusMessage;
        @JsonProperty("FRKY_COUNTRY")
        private String country;
        @JsonProperty("FRKY_GENDER")
        private String gender;
        @JsonProperty("FRKY_FRIEND_STATUS")
        private String friendStatus;

        public String getAboutMe() {
            return aboutMe;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getEmailID() {
            return emailID;
        }

        public String getUserStatus() {
            return userStatus;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public String getCountry() {
            return country;
        }

        public String getGender() {
            return gender;
        }

        public String getFriendStatus() {
            return friendStatus;
        }

        public String getFriendName() {
            return friendName;
        }

        /**
         * Only the name and picture have setters, so these are the two fields callers can change
         * after mapping.
         */
        public void setFriendName(String friendName) {
            this.friendName = friendName;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
        }
    }

}
