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

public class UpdateProfileModel implements Response.Listener, Response.ErrorListener {

    public static boolean isRequestInitiated = false;
    public static WebAPIResponce webAPIResponce;
    private String username;
    private String firstname;
    private String lastname;
    private String password;
    private String emailid;
    private String country;
    private String DOB;
    private String mobileno;
    private String aboutme;
    private String gender;
    private String profilePicture;
    private JSONObject object = new JSONObject();

    private Object response;


    private JsonObjectRequest jsonObjectRequest = null;

    private IWebResponce webResponce;
    private StringRequest stringRequest;

    public static WebAPIResponce getWebAPIResponce() {
        return webAPIResponce;
    }

    public static void setWebAPIResponce(WebAPIResponce webAPIResponce) {
        UpdateProfileModel.webAPIResponce = webAPIResponce;
    }

    /**
     * Token JSON define the token Body to craet the token.
     *
     * @return tokenJSON
     */
    public static JSONObject tokenJSON() {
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

    /**
     * Get The First Name
     *
     * @return firstname
     */
    public String getFirstname() {
        return firstname;
    }

    /**
     * Set the first Name
     *
     * @param firstname setter method
     */
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    /**
     * Get The Last Name
     *
     * @return lastname
     */
    public String getLastname() {
        return lastname;
    }

    /**
     * Set the Last Name
     *
     * @param lastname Setter Method
     */
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    /**
     * Get The Password
     *
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Set the Password
     *
     * @param password Setter Method
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Get The Email id
     *
     * @return emailid
     */
    public String getEmailid() {
        return emailid;
    }

    /**
     * Set the Email id.
     *
     * @param emailid Setter Method.
     */
    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    /**
     * Get The Country
     *
     * @return country
     */
    public String getCountry() {
        return country;
    }

    /**
     * Set the Country
     *
     * @param country Setter Method
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Get the Date Of Birth
     *
     * @return DOB
     */
    public String getDOB() {
        return DOB;
    }

    /**
     * Set the DOB.
     *
     * @param DOB Setter Method
     */
    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    /**
     * Get The Mobile No
     *
     * @return mobileno
     */
    public String getMobileno() {
        return mobileno;
    }

    /**
     * Set the Mobile No .
     *
     * @param mobileno Setter Method
     */
    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    /**
     * Get The About me
     *
     * @return Aboutme
     */
    public String getAboutme() {
        return aboutme;
    }

    /**
     * Set the About me.
     *
     * @param aboutme setter Method
     */
    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    /**
     * Get the Gender
     *
     * @return Gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * Set the Gender.
     *
     * @param gender setter Method
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Get Profile Picture
     *
     * @return profile picture
     */
    public String getProfilePicture() {
        return profilePicture;
    }

    /**
     * Set the Profile Picture
     *
     * @param profilePicture Setter Method
     */
    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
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
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, JSON_URL, buildRequestBody(), this, this);
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        } catch (JSONException e) {
            e.printStackTrace();
            webResponce.onFail("UpdateProfile");
        }
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "UpdateProfile");
    }

    /**
     * GET THE REQUEST BODY
     *
     * @return the request body
     * @throws JSONException
     */
    private JSONObject buildRequestBody() throws JSONException {
        JSONObject innerJSON = new JSONObject();
        innerJSON.put(FRKY_KEYS.FRKY_TOKEN_SECRET.toString(), tokenJSON());
        innerJSON.put(FRKY_KEYS.FRKY_USERNAME.toString(), this.getUsername());
        innerJSON.put(FRKY_KEYS.FRKY_FIRST_NAME.toString(), this.getFirstname());
        innerJSON.put(FRKY_KEYS.FRKY_LAST_NAME.toString(), this.getLastname());
        innerJSON.put(FRKY_KEYS.FRKY_PASSWORD.toString(), this.getPassword());
        innerJSON.put(FRKY_KEYS.FRKY_EMAIL_ID.toString(), this.getEmailid());
        innerJSON.put(FRKY_KEYS.FRKY_COUNTRY.toString(), this.getCountry());
        innerJSON.put(FRKY_KEYS.FRKY_BIRTH_DATE.toString(), this.getDOB());
        innerJSON.put(FRKY_KEYS.FRKY_MOBILE_NO.toString(), this.getMobileno());
        innerJSON.put(FRKY_KEYS.FRKY_ABOUT_ME.toString(), this.getAboutme());
        innerJSON.put(FRKY_KEYS.FRKY_PROFILE_PICTURE.toString(), this.getProfilePicture());
        innerJSON.put(FRKY_KEYS.FRKY_GENDER.toString(), this.getGender());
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
        this.webResponce.onFail(ErrorType.getErrorMessage(error));

    }

    @Override
    public void onResponse(Object response) {
        JSONObject frkyResponse = ((JSONObject) response).optJSONObject("FRKY_RESPONSE");
        if (frkyResponse != null && "3000".equals(frkyResponse.optString("FRKY_UPADATE_USER_PROFILE_CODE"))) {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
                UpdateProfileModel.WebAPIResponce obj = objectMapper.readValue(response.toString().trim(), UpdateProfileModel.WebAPIResponce.class);
                UpdateProfileModel.setWebAPIResponce(obj);
                this.webResponce.onSucess(jsonObjectRequest, response);
            } catch (IOException e) {
                Log.d("TAG", e.toString());
                e.printStackTrace();
                this.webResponce.onFail("UpdateProfile");
            }
        } else {
            this.webResponce.onFail("UpdateProfile");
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


    public static class Frky_Response {
        @JsonProperty("FRKY_UPADATE_USER_PROFILE_CODE")
        private String updateProfileCode;

        public String getUpdateProfileCode() {
            return updateProfileCode;
        }

        public void setUpdateProfileCode(String updateProfileCode) {
            this.updateProfileCode = updateProfileCode;
        }
    }


    private static final String JSON_URL = "http://203.0.113.10:808/SpringMVCJson/updateUserProfile/";


}
