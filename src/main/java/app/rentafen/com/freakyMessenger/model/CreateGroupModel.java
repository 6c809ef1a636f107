/*
 * Asks a remote JSON endpoint through Volley to create a group and reports the result to an
 * IWebResponce listener. The caller sets the group name, type, purpose, members string and
 * listener, then calls initRequestUrl, which adds the stored username from AppPreference and a
 * sign time and queues a POST. When the reply text contains "6000", Jackson maps it to
 * WebAPIResponce, which holds only a code string, stores it in a static field shared by every
 * instance, and calls onSucess; other replies and Volley errors go to onFail.
 */
package app.rentafen.com.freakyMessenger.model;

import android.util.Log;

import app.rentafen.com.freakyMessenger.Keys.FRKY_KEYS;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.delegates.IWebResponce;
import app.rentafen.com.freakyMessenger.utils.AppDate;
import app.rentafen.com.freakyMessenger.utils.AppPreference;
import app.rentafen.com.freakyMessenger.utils.ErrorType;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupModel implements Response.Listener, Response.ErrorListener {

    /**
     * Needed before initRequestUrl; both callbacks call it unchecked.
     */
    private IWebResponce webResponce;
    private String groupName;
    private String groupType;
    private String groupPurpose;
    private String addMembers;

    private static final String JSON_URL = "http://203.0.113.10:808/SpringMVCJson/createGroup/";
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * Shared across all instances and overwritten by each successfully parsed reply; read it after
     * onSucess.
     */
    public static WebAPIResponce webAPIResponce;

    public static WebAPIResponce getWebAPIResponce() {
        return webAPIResponce;
    }

    public static void setWebAPIResponce(WebAPIResponce webAPIResponce) {
        CreateGroupModel.webAPIResponce = webAPIResponce;
    }

    /**
     * The reply's only mapped value, the string under FRKY_CREATE_GROUP_CODE; null if that key is
     * absent.
     */
    public static class Frky_Response {
        @JsonProperty("FRKY_CREATE_GROUP_CODE")
        private String code;

        public String getCode() {
            return code;
        }
    }

    public static class WebAPIResponce {
        @JsonProperty("FRKY_RESPONSE")
        public Frky_Response frky_response;

        public Frky_Response getFrky_response() {
            return frky_response;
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

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setGroupPurpose(String groupPurpose) {
        this.groupPurpose = groupPurpose;
    }

    public void setAddMembers(String addMembers) {
        this.addMembers = addMembers;
    }

    public void setWebResponce(IWebResponce webResponce) {
        this.webResponce = webResponce;
    }


    /**
     * Builds the body at call time, so every setter must run first; queued under the tag
     * "createGroup" with this object handling both outcomes.
     */
    public void initRequestUrl() {

        try {
            jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, JSON_URL, buildRequestBody(), this, this);
            // 30 second timeout and no retries, so a slow server ends in onErrorResponse.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } catch (JSONException e) {
            e.printStackTrace();
            webResponce.onFail("Error");
        }
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "createGroup");

    }

    /**
     * The creator's username is not a setter value: it is read from AppPreference through
     * AppController's context each time the body is built. Null group fields are left out of the
     * inner object.
     */
    private JSONObject buildRequestBody() throws JSONException {
        JSONObject requestJSON = new JSONObject();
        JSONObject innerJSON = new JSONObject();
        innerJSON.put(FRKY_KEYS.FRKY_TOKEN_SECRET.toString(), tokenJSON());
        innerJSON.put(FRKY_KEYS.FRKY_USERNAME.toString(), new AppPreference(AppController.getAppContext()).getUserName());
        innerJSON.put(FRKY_KEYS.FRKY_GROUP_NAME.toString(), groupName);
        innerJSON.put(FRKY_KEYS.FRKY_GROUP_TYPE.toString(), groupType);
        innerJSON.put(FRKY_KEYS.FRKY_GROUP_PURPOSE.toString(), groupPurpose);
        innerJSON.put(FRKY_KEYS.FRKY_GROUP_MEMBERS.toString(), addMembers);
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

        // Any occurrence of "6000" in the serialized reply counts as success; anything else falls
        // to the fixed failure message.
        if (response.toString().contains("6000")) {
            ObjectMapper objectMapper = new ObjectMapper();
            // Lets the reply carry keys that Frky_Response does not declare without failing the
            // mapping.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
                WebAPIResponce webAPIResponce = objectMapper.readValue(response.toString().trim(), WebAPIResponce.class);
                // Set before the callback so the listener sees the new code through
                // getWebAPIResponce().
                setWebAPIResponce(webAPIResponce);
                webResponce.onSucess(jsonObjectRequest, response);
            } catch (IOException e) {

                // A mapping error is only logged here; the listener gets no callback and the
                // static reply stays as it was.
                Log.d("TAG", e.toString());
                e.printStackTrace();

            }
        } else {
            webResponce.onFail("Group could not be created");
        }

    }

}
