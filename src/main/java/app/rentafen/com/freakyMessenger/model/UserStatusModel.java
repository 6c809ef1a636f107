/*
 * Sends a user-status update (username, status and status message) to a fixed endpoint as a JSON
 * POST through Volley and reports the outcome to an IWebResponce callback. initRequestUrl builds
 * the body, wraps it in a JsonObjectRequest whose success and error listeners are this same
 * instance, and queues it on AppController's queue under the tag "userStatus". onResponse checks
 * the reply's status code, parses the reply with Jackson into WebAPIResponce, stores the result in
 * a static field shared by all instances, and then calls onSucess. Every other outcome calls
 * onFail. The setters and setWebResponce must be called before initRequestUrl.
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

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatusModel implements Response.Listener, Response.ErrorListener {

    public static boolean isRequestInitiated = false;
    /**
     * Holds the last successfully parsed reply. It is static, so each successful call from any
     * instance overwrites it.
     */
    public static WebAPIResponce webAPIResponce;
    private String userStatus;
    private String userStatusMessage;
    private String username;
    private JSONObject object = new JSONObject();
    private Object response;


    /**
     * Assigned in initRequestUrl and handed to onSucess as the request that produced the reply.
     */
    private JsonObjectRequest jsonObjectRequest = null;

    /**
     * Must be set before initRequestUrl, because every outcome path calls a method on it.
     */
    private IWebResponce webResponce;
    private StringRequest stringRequest;

    public static WebAPIResponce getWebAPIResponce() {
        return webAPIResponce;
    }

    public static void setWebAPIResponce(WebAPIResponce webAPIResponce) {
        UserStatusModel.webAPIResponce = webAPIResponce;
    }

    /**
     * Token JSON define the token Body to craet the token.
     *
     * @return tokenJSON
     */
    public static JSONObject tokenJSON() {
        // Builds a new object on each call, so each request body gets its own token entry with
        // both values as empty strings.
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

    public String getUserStatusMessage() {
        return userStatusMessage;
    }

    public void setUserStatusMessage(String userStatusMessage) {
        this.userStatusMessage = userStatusMessage;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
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
            // The body is built here, so fields changed after this call are not sent. The retry
            // policy allows a 30000 ms timeout with 0 retries: one attempt, then onErrorResponse.
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, JSON_URL, buildRequestBody(), this, this);
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        } catch (JSONException e) {
            e.printStackTrace();
            webResponce.onFail("Error");
        }
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "userStatus");
    }

    /**
     * GET THE REQUEST BODY
     *
     * @return the request body
     * @throws JSONException
     */
    private JSONObject buildRequestBody() throws JSONException {
        // Produces {REQUEST: {TOKEN_SECRET: {...}, USERNAME, USER_STATUS, USER_STATUS_MESSAGE,
        // SIGN_DATETIME}}, with key names from FRKY_KEYS. In org.json, putting a null value
        // removes the key, so any field left unset is absent from the body.
        JSONObject requestJSON = new JSONObject();
        JSONObject innerJSON = new JSONObject();
        innerJSON.put(FRKY_KEYS.FRKY_TOKEN_SECRET.toString(), tokenJSON());
        innerJSON.put(FRKY_KEYS.FRKY_USERNAME.toString(), this.getUsername());
        innerJSON.put(FRKY_KEYS.FRKY_USER_STATUS.toString(), this.getUserStatus());
        innerJSON.put(FRKY_KEYS.FRKY_USER_STATUS_MESSAGE.toString(), this.getUserStatusMessage());
        innerJSON.put(FRKY_KEYS.FRKY_SIGN_DATETIME.toString(), AppDate.getFormatedDate(System.currentTimeMillis()));
        requestJSON.put(FRKY_KEYS.FRKY_REQUEST.toString(), innerJSON);
        return requestJSON;
    }

    /**
     * Error response from web for failure
     *
     * @param error Volley error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Timeouts, network failures and HTTP error statuses arrive here. ErrorType turns the
        // VolleyError into the message passed to onFail.
        this.webResponce.onFail(ErrorType.getErrorMessage(error));

    }

    @Override
    public void onResponse(Object response) {
        // For example, {"FRKY_RESPONSE":{"FRKY_USER_STATUS_CODE":"4100"}} passes the check.
        // optString returns the code as text, so a numeric 4100 also matches. A missing
        // FRKY_RESPONSE object or another code such as "4101" goes to onFail.
        JSONObject frkyResponse = ((JSONObject) response).optJSONObject("FRKY_RESPONSE");
        if (frkyResponse != null && "4100".equals(frkyResponse.optString("FRKY_USER_STATUS_CODE"))) {
            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown keys in the reply are ignored, so extra server fields do not make parsing
            // fail.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
                WebAPIResponce obj = objectMapper.readValue(response.toString().trim(), WebAPIResponce.class);
                // The reply is stored before the callback runs, so the listener can read
                // getWebAPIResponce inside onSucess.
                UserStatusModel.setWebAPIResponce(obj);
                this.webResponce.onSucess(jsonObjectRequest, response);
                Log.v("TAG_PROF","Updated");
            } catch (IOException e) {
                Log.d("TAG", e.toString());
                e.printStackTrace();
                // A parse failure after the code check has passed reports the same "userStatus"
                // message as a wrong code.
                this.webResponce.onFail("userStatus");
            }
        } else {
            this.webResponce.onFail("userStatus");
        }

    }

    /**
     * Mirrors the top-level reply and maps only its FRKY_RESPONSE object.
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


    /**
     * Keeps only the status code from FRKY_RESPONSE, as an int.
     */
    public static class Frky_ResponseProfile {
        @JsonProperty("FRKY_USER_STATUS_CODE")
        public int userstatuscode;

        public int getUserstatuscode() {
            return userstatuscode;
        }

        public void setUserstatuscode(int userstatuscode) {
            this.userstatuscode = userstatuscode;
        }
    }


    private static final String JSON_URL = "http://203.0.113.10:808/SpringMVCJson/userStatus/";


}
