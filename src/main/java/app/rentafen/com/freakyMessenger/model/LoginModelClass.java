/*
 * Sends a sign-in POST and keeps the parsed user profile for later reads. A caller sets the
 * username, password and an IWebResponce, then calls initRequestUrl, which builds the body through
 * PrepareJson.signInJSON and queues the request under the tag LOGIN. Volley calls back onResponse
 * or onErrorResponse on this same object. A reply whose text contains 1000 is mapped by Jackson
 * into the nested WebAPIResponce types and stored in the static slot before the delegate's
 * onSucess runs.
 */
package app.rentafen.com.freakyMessenger.model;

import android.util.Log;

import app.rentafen.com.freakyMessenger.Json.PrepareJson;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.delegates.IWebResponce;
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

public class LoginModelClass implements Response.Listener, Response.ErrorListener {

    private IWebResponce webResponce;
    private String username;
    private String password;

    private static final String JSON_URL = "http://203.0.113.10:808/SpringMVCJson/signIn/";
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * One slot shared by all instances. Each successful sign-in overwrites it, and it is null
     * before the first one.
     */
    public static WebAPIResponce webAPIResponce;

    public static WebAPIResponce getWebAPIResponce() {
        return webAPIResponce;
    }

    public static void setWebAPIResponce(WebAPIResponce webAPIResponce) {
        LoginModelClass.webAPIResponce = webAPIResponce;
    }

    public static class Frky_user_list {
        @JsonProperty("FRKY_PROFILE_PICTURE")
        private String profilePicture;
        @JsonProperty("FRKY_USER_STATUS")
        private String status;
        @JsonProperty("FRKY_USER_STATUS_MESSAGE")
        private String statusMessage;
        @JsonProperty("FRKY_FIRST_NAME")
        private String firstName;
        @JsonProperty("FRKY_LAST_NAME")
        private String lastName;
        @JsonProperty("FRKY_EMAIL_ID")
        private String emailId;
        @JsonProperty("FRKY_COUNTRY")
        private String country;
        @JsonProperty("FRKY_GENDER")
        private String gender;
        @JsonProperty("FRKY_ABOUT_ME")
        private String aboutMe;
        @JsonProperty("FRKY_MOBILE_NO")
        private String mobileNo;

        public String getProfilePicture() {
            return profilePicture;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmailId() {
            return emailId;
        }

        public String getCountry() {
            return country;
        }

        public String getGender() {
            return gender;
        }

        public String getAboutMe() {
            return aboutMe;
        }

        public String getMobileNo() {
            return mobileNo;
        }
    }

    public static class Frky_Response {

        @JsonProperty("FRKY_USER_LIST")
        private List<Frky_user_list> frky_user_list;

        public List<Frky_user_list> getFrky_user_list() {
            return frky_user_list;
        }
    }

    /**
     * Root of the sign-in reply: the object under FRKY_RESPONSE holds the user list.
     */
    public static class WebAPIResponce {
        @JsonProperty("FRKY_RESPONSE")
        public Frky_Response frky_response;

        public Frky_Response getFrky_response() {
            return frky_response;
        }
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setWebResponce(IWebResponce webResponce) {
        this.webResponce = webResponce;
    }


    /**
     * Call this only after setUsername, setPassword and setWebResponce. The body is built from the
     * fields at this moment, and both callbacks call webResponce.
     */
    public void initRequestUrl() {

        jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, JSON_URL, PrepareJson.signInJSON(username, password), this, this);
        // A 30000 ms timeout with 0 retries means one attempt; with no answer within 30 s the call
        // ends in onErrorResponse.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "LOGIN");

    }


    @Override
    public void onErrorResponse(VolleyError error) {

        // ErrorType turns the Volley error into the text handed to the delegate.
        webResponce.onFail(ErrorType.getErrorMessage(error));

    }


    @Override
    public void onResponse(Object response) {

        // The success test is a substring check on the whole JSON text. Any reply containing 1000
        // anywhere takes this branch, and every other reply goes to onFail with a fixed message.
        if (response.toString().contains("1000")) {
            ObjectMapper objectMapper = new ObjectMapper();
            // Reply keys with no mapped field are skipped instead of raising an exception, so only
            // the annotated FRKY_ keys are read.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
                WebAPIResponce webAPIResponce = objectMapper.readValue(response.toString().trim(), WebAPIResponce.class);
                // The reply is stored before onSucess, so the delegate can read it through
                // getWebAPIResponce during the callback.
                setWebAPIResponce(webAPIResponce);
                webResponce.onSucess(jsonObjectRequest, response);
            } catch (IOException e) {

                Log.d("TAG", e.toString());
                e.printStackTrace();

            }
        } else {
            webResponce.onFail("Error : Sign In");
        }

    }

}
