/*
 * Fetches one user's profile from the server and passes the result to an IWebResponce. A caller
 * sets the username and the IWebResponce, then calls initRequestUrl. That method builds a JSON
 * body from the username, a token object and the current formatted time, and queues a POST through
 * AppController. Volley then calls onResponse or onErrorResponse on this same object. A response
 * whose text contains 4000 is parsed by Jackson into the nested WebAPIResponce classes, kept in a
 * static field shared by every instance, and reported as success; any other outcome reaches the
 * IWebResponce as onFail with a message.
 */
package app.rentafen.com.freakyMessenger.model;

import android.util.Log;

import app.rentafen.com.freakyMessenger.Keys.FRKY_KEYS;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.delegates.IWebResponce;
import app.rentafen.com.freakyMessenger.utils.AppDate;
import app.rentafen.com.freakyMessenger.utils.ErrorType;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileModel implements Response.Listener, Response.ErrorListener {

    public static boolean isRequestInitiated = false;
    /**
     * Last profile parsed by any instance: each successful onResponse overwrites it, and it stays
     * null until the first one.
     */
    public static WebAPIResponce webAPIResponce;
    private String username;
    /**
     * Request body, reused across calls: buildRequestBody writes into this same object, so a
     * second call replaces its FRKY_REQUEST entry instead of starting a new object.
     */
    private JSONObject object = new JSONObject();
    private Object response;


    /**
     * Kept so onResponse can pass the same request object on to onSucess.
     */
    private JsonObjectRequest jsonObjectRequest = null;

    private IWebResponce webResponce;
    private StringRequest stringRequest;

    public static WebAPIResponce getWebAPIResponce() {
        return webAPIResponce;
    }

    public static void setWebAPIResponce(WebAPIResponce webAPIResponce) {
        UserProfileModel.webAPIResponce = webAPIResponce;
    }

    /**
     * Token JSON define the token Body to craet the token.
     *
     * @return tokenJSON
     */
    public static JSONObject tokenJSON() {
        // A new object is built on every call, so callers that nest it share no state with each
        // other.
        JSONObject tokenJSON = new JSONObject();
        try {
            tokenJSON.put(FRKY_KEYS.FRKY_TOKEN.toString(), "");
            tokenJSON.put(FRKY_KEYS.FRKY_SECRET.toString(), "");
        } catch (JSONException e) {
        }
        return tokenJSON;
    }


    public String getUsername() {
        return username;
    }

    /**
     * Set the username
     *
     * @param username set method
     */
    public void setUsername(String username) {
        this.username = username;
    }


    public Object getResponse() {
        return response;
    }

    public IWebResponce getWebResponce() {
        return webResponce;
    }


    /**
     * Web Response For Success And Failure Method
     *
     * @param webResponce Interface
     */
    public void setWebResponce(IWebResponce webResponce) {
        this.webResponce = webResponce;
    }

    public StringRequest getStringRequest() {
        return stringRequest;
    }

    /**
     * This Method Set the String Request Responce Stored in stringRequest
     *
     * @param stringRequest
     */
    public void setStringRequest(StringRequest stringRequest) {
        this.stringRequest = stringRequest;
    }


    /**
     * Request Inititation for initializing request
     */
    public void initRequestUrl() {
        try {
            // setUsername and setWebResponce must come first. The username goes into the body, and
            // both Volley callbacks and the catch below call webResponce without a null check.
            // Passing this twice makes this object both the success and the error listener.
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, JSON_URL, buildRequestBody(), this, this);
            // A 30000 ms timeout with zero retries and the default backoff multiplier: one
            // attempt, which goes to onErrorResponse after 30 seconds with no answer.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        } catch (JSONException e) {
            e.printStackTrace();
            webResponce.onFail("Error");
        }
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "UserProfile");
    }

    /**
     * GET THE REQUEST BODY
     *
     * @return the request body
     * @throws JSONException
     */
    private JSONObject buildRequestBody() throws JSONException {
        // Body shape is {FRKY_REQUEST: {FRKY_TOKEN_SECRET: tokenJSON(), FRKY_USERNAME: username,
        // FRKY_SIGN_DATETIME: now}}, with the time formatted by AppDate when the body is built.
        JSONObject innerJSON = new JSONObject();
        innerJSON.put(FRKY_KEYS.FRKY_TOKEN_SECRET.toString(), tokenJSON());
        // With a null username, org.json's put removes the key instead of storing null, so the
        // body then has no FRKY_USERNAME.
        innerJSON.put(FRKY_KEYS.FRKY_USERNAME.toString(), this.getUsername());
        innerJSON.put(FRKY_KEYS.FRKY_SIGN_DATETIME.toString(), AppDate.getFormatedDate(System.currentTimeMillis()));
        this.object.put(FRKY_KEYS.FRKY_REQUEST.toString(), innerJSON);
        return this.object;
    }

    /**
     * Error response from web for failure
     *
     * @param error Volley error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // The caller receives whatever text ErrorType.getErrorMessage returns for this error.
        this.webResponce.onFail(ErrorType.getErrorMessage(error));

    }

    @Override
    public void onResponse(Object response) {
        // A plain substring test on the whole response text: 4000 anywhere, as a key or inside any
        // value, sends it to parsing; otherwise onFail is called and nothing is parsed.
        if (response.toString().contains("4000")) {
            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown keys are skipped instead of throwing, so only the annotated fields below are
            // filled and extra server fields do not fail the parse.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
                // Parses the text form of the JSONObject that Volley already decoded; a Jackson
                // mapping failure is an IOException and lands in the catch.
                WebAPIResponce obj = objectMapper.readValue(response.toString().trim(), WebAPIResponce.class);
                // Stored before onSucess runs, so the callback can already read it through
                // getWebAPIResponce.
                UserProfileModel.setWebAPIResponce(obj);
                this.webResponce.onSucess(jsonObjectRequest, response);
                Log.v("TAG_PROF","Profile updated");
            } catch (IOException e) {
                Log.d("TAG", e.toString());
                e.printStackTrace();
                this.webResponce.onFail("Failed to fetch User Profile Data");
            }
        } else {
            this.webResponce.onFail("Failed to fetch User Profile Data");
        }

    }

    /**
     * Root of the parsed reply: FRKY_RESPONSE holds a Frky_ResponseProfile, its 4000 key holds a
     * Frky_Success, and that object's FRKY_USER_DETAILS list holds one Frky_user_list per user
     * entry.
     */
    public static class WebAPIResponce {
        @JsonProperty("FRKY_RESPONSE")
        public Frky_ResponseProfile frky_response;

        public Frky_ResponseProfile getFrky_response() {
            return frky_response;
        }

        public void setFrky_response(Frky_ResponseProfile frky_response) {
            this.frky_response = frky_response;
        }
    }


    public static class Frky_ResponseProfile {
        @JsonProperty("4000")
        public Frky_Success frky_success;

        public Frky_Success getFrky_success() {
            return frky_success;
        }

        public void setFrky_success(Frky_Success frky_success) {
            this.frky_success = frky_success;
        }
    }


    public static class Frky_Success {
        @JsonProperty("FRKY_USER_DETAILS")
        List<Frky_user_list> frkyUserLists;

        public List<Frky_user_list> getFrkyUserLists() {
            return frkyUserLists;
        }

        public void setFrkyUserLists(List<Frky_user_list> frkyUserLists) {
            this.frkyUserLists = frkyUserLists;
        }
    }

    /**
     * One user entry; Jackson fills each private field through its JsonProperty key. Password,
     * email, about-me, birth date, country, gender and mobile number have getters only, and the
     * rest have both getters and setters.
     */
    public static class Frky_user_list {
        @JsonProperty("FRKY_USERNAME")
        private String username;
        @JsonProperty("FRKY_PROFILE_PICTURE")
        private String profilePicture;
        @JsonProperty("FRKY_LAST_NAME")
        private String lastName;
        @JsonProperty("FRKY_FIRST_NAME")
        private String firstName;
        @JsonProperty("FRKY_USER_STATUS_MESSAGE")
        private String statusMessage;
        @JsonProperty("FRKY_USER_STATUS")
        private String userStatus;
        @JsonProperty("FRKY_PASSWORD")
        private String password;
        @JsonProperty("FRKY_EMAIL_ID")
        private String emailID;
        @JsonProperty("FRKY_ABOUT_ME")
        private String aboutMe;
        @JsonProperty("FRKY_BIRTH_DATE")
        private String birthDate;
        @JsonProperty("FRKY_COUNTRY")
        private String country;
        @JsonProperty("FRKY_GENDER")
        private String gender;
        @JsonProperty("FRKY_MOBILE_NO")
        private String mobileNo;

        public String getPassword() {
            return password;
        }

        public String getEmailID() {
            return emailID;
        }

        public String getAboutMe() {
            return aboutMe;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public String getCountry() {
            return country;
        }

        public String getGender() {
            return gender;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public void setStatusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
        }

        public String getUserStatus() {
            return userStatus;
        }

        public void setUserStatus(String userStatus) {
            this.userStatus = userStatus;
        }
    }

    /**
     * Fixed endpoint for every profile request made by initRequestUrl.
     */
    private static final String JSON_URL = "http://203.0.113.10:808/SpringMVCJson/userDetails/";


}
