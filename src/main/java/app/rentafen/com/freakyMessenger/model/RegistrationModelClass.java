/*
 * Registers a new account by POSTing username, email, password and country, along with an "Online"
 * status, a default status message and the current time, then reports the result to an
 * IWebResponce. Call the setters before initRequestUrl, because the body is built once when the
 * request is created. The reply's FRKY_SIGN_UP_CODE picks the path. "401" and "403" become
 * user-facing failures. Any other code is parsed with Jackson into WebAPIResponce, stored in a
 * static field shared by all instances, and reported as success.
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
import com.android.volley.toolbox.StringRequest;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationModelClass implements Response.Listener, Response.ErrorListener {

    /**
     * Callback for every outcome; set it before initRequestUrl, since both Volley callbacks and
     * the build failure path call it directly.
     */
    private IWebResponce webResponce;
    private StringRequest stringRequest;
    private Object response;
    private String username;
    private String emailID;
    private String password;
    private String country;
    private JSONObject object = new JSONObject();
    private static final String JSON_URL = "http://203.0.113.10:808/SpringMVCJson/signUp/";
    public static boolean isRequestInitiated = false;
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * Static, so each successful sign-up reply replaces the previous one for all instances;
     * callers read it after onSucess.
     */
    public static WebAPIResponce webAPIResponce;

    public static WebAPIResponce getWebAPIResponce() {
        return webAPIResponce;
    }

    public static void setWebAPIResponce(WebAPIResponce webAPIResponce) {
        RegistrationModelClass.webAPIResponce = webAPIResponce;
    }

    /**
     * Jackson target for FRKY_RESPONSE, mapping the sign-up code, user status and availability
     * value that callers can read after success; the JSON key names must match the reply's
     * exactly.
     */
    public static class Frky_Response {
        @JsonProperty("FRKY_SIGN_UP_CODE")
        private String SignUpcode;

        @JsonProperty("FRKY_USER_STATUS")
        private String userStatus;

        @JsonProperty("FRKY_SIGN_UP_AVAILABILTY")
        private String SignUpAvailability;

        public String getUserStatus() {
            return userStatus;
        }

        public void setUserStatus(String userStatus) {
            this.userStatus = userStatus;
        }

        public String getSignUpcode() {
            return SignUpcode;
        }

        public void setSignUpcode(String signUpcode) {
            SignUpcode = signUpcode;
        }

        public String getSignUpAvailability() {
            return SignUpAvailability;
        }

        public void setSignUpAvailability(String signUpAvailability) {
            SignUpAvailability = signUpAvailability;
        }
    }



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

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Object getResponse() {
        return response;
    }

    public IWebResponce getWebResponce() {
        return webResponce;
    }

    public void setWebResponce(IWebResponce webResponce) {
        this.webResponce = webResponce;
    }

    public StringRequest getStringRequest() {
        return stringRequest;
    }

    public void setStringRequest(StringRequest stringRequest) {
        this.stringRequest = stringRequest;
    }

    // Function to Initiate the request
    public void initRequestUrl() {

        try {
            // buildRequestBody may throw JSONException here; the catch then reports "Error" to the
            // callback.
            jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, JSON_URL, buildRequestBody(), this, this);
            // One attempt with a 30 second timeout; a timeout or network error goes to
            // onErrorResponse.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } catch (JSONException e) {
            e.printStackTrace();
            webResponce.onFail("Error");
        }
        // Queued under the tag "REQUEST3"; Volley calls back on this object when the request
        // completes.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "REQUEST3");
    }

    // Prepare POST request body
    private JSONObject buildRequestBody() throws JSONException {
        JSONObject requestJSON = new JSONObject();
        JSONObject innerJSON = new JSONObject();
        // Each value is read through its getter at this moment, and a null result makes org.json
        // drop that key instead of sending null.
        innerJSON.put(FRKY_KEYS.FRKY_TOKEN_SECRET.toString(), tokenJSON());
        innerJSON.put(FRKY_KEYS.FRKY_USERNAME.toString(), getUsername());
        innerJSON.put(FRKY_KEYS.FRKY_EMAIL_ID.toString(), getEmailID());
        innerJSON.put(FRKY_KEYS.FRKY_PASSWORD.toString(), getPassword());
        innerJSON.put(FRKY_KEYS.FRKY_COUNTRY.toString(), getCountry());
        // Status, status message and sign time are fixed by the client and do not come from any
        // setter.
        innerJSON.put(FRKY_KEYS.FRKY_CURRENT_USER_STATUS.toString(), "Online");
        innerJSON.put(FRKY_KEYS.FRKY_USER_STATUS_MESSAGE.toString(), "Hi there, I'm using Feeakyy!");
        innerJSON.put(FRKY_KEYS.FRKY_SIGN_DATETIME.toString(), AppDate.getFormatedDate(System.currentTimeMillis()));
        // Resulting shape: {"FRKY_REQUEST": {token object, username, email, password, country,
        // status, status message, sign time}}.
        requestJSON.put(FRKY_KEYS.FRKY_REQUEST.toString(), innerJSON);

        return requestJSON;
    }

    // If eror happened then error response function get executed
    @Override
    public void onErrorResponse(VolleyError error) {

        // ErrorType turns the Volley error into a message string for the callback.
        webResponce.onFail(ErrorType.getErrorMessage(error));

    }

    // On getting response from server the below response function get executed
    @Override
    public void onResponse(Object response) {

        // The cast holds because JsonObjectRequest delivers a JSONObject; optJSONObject returns
        // null when FRKY_RESPONSE is absent.
        JSONObject frkyResponse = ((JSONObject) response).optJSONObject("FRKY_RESPONSE");
        // A missing FRKY_RESPONSE or a missing code both yield "", which falls through to the
        // success branch below.
        String signUpCode = frkyResponse != null ? frkyResponse.optString("FRKY_SIGN_UP_CODE") : "";
        // For example, code "401" gives "You are already Registered" and "403" gives "Email Id
        // already exists"; "1" or "" reach the parse.
        if (signUpCode.equals("401")) {
            webResponce.onFail("You are already Registered");
        } else if (signUpCode.equals("403")) {
            webResponce.onFail("Email Id already exists");
        } else {
            ObjectMapper objectMapper = new ObjectMapper();
            // Extra fields in the reply are ignored instead of failing the parse.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
                // A parse failure lands in the catch and reports a plain "Error" instead of
                // success.
                WebAPIResponce webAPIResponce = objectMapper.readValue(response.toString().trim(), WebAPIResponce.class);
                // Stored before onSucess so the callback can read the typed reply through
                // getWebAPIResponce.
                setWebAPIResponce(webAPIResponce);
                webResponce.onSucess(jsonObjectRequest, response);
            } catch (IOException e) {

                Log.d("TAG", e.toString());
                e.printStackTrace();
                webResponce.onFail("Error");

            }
        }
    }

}
