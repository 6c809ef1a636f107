/*
 * Asks the server to send the password for an email address and shows the result in a one-button
 * dialog. Tapping submit validates the address, builds the request body and queues a POST through
 * AppController, with this activity as both listeners. onResponse or onErrorResponse then shows
 * the matching dialog.
 */
package app.rentafen.com.freakyMessenger.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.Json.PrepareJson;
import app.rentafen.com.freakyMessenger.Keys.FRKY_KEYS;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.utils.CustomDialogFragment;
import app.rentafen.com.freakyMessenger.utils.Utility;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

    private static final String JSON_URL = "http://203.0.113.10:808/SpringMVCJson/forgotPassword/";
    private EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.toolbarText)).setText("Forgot Password");
        email = (EditText) findViewById(R.id.et_forgotEmail);
        findViewById(R.id.forgotSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String mail = email.getText().toString();
        // An invalid address stops here with an inline error and no request is sent; each valid
        // tap queues its own request.
        if (!Utility.isValidEmail(mail)) {
            email.requestFocus();
            email.setError("Enter valid Email");
            return;
        }
        email.setError(null);
        JSONObject object = new JSONObject();
        JSONObject innerJSON = new JSONObject();
        try {
            // Body shape is {FRKY_REQUEST: {FRKY_TOKEN_SECRET: PrepareJson.tokenJSON(),
            // FRKY_EMAIL_ID: mail}}.
            innerJSON.put(FRKY_KEYS.FRKY_TOKEN_SECRET.toString(), PrepareJson.tokenJSON());
            innerJSON.put(FRKY_KEYS.FRKY_EMAIL_ID.toString(), mail);
            object.put(FRKY_KEYS.FRKY_REQUEST.toString(), innerJSON);
        } catch (JSONException e) {
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, JSON_URL, object, this, this);
        // One attempt with a 30000 ms timeout and no retries, after which onErrorResponse runs.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, "ForgotPassword");
    }

    @Override
    public void onResponse(JSONObject response) {
        // The dialog depends on 7000 appearing anywhere in the response text; any other reply
        // shows the not-registered message.
        if (response.toString().contains("7000")) {
            showDialog("Success", "Password has been sent to your registered Email Id");
        } else {
            showDialog("Failure", "This Email Id is not registered");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network failures and timeouts get a generic message, distinct from the not-registered
        // reply.
        showDialog("Failure", "Sorry, Something went wrong. Please try again");
    }

    private void showDialog(String title, String message) {
        // Builds a fresh single-button dialog on each call, with OK as its only button label.
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setDialogType(CustomDialogFragment.SINGLE_BUTTON_DIALOG);
        customDialogFragment.setNegButtonLabel("OK");
        customDialogFragment.setDialogTitle(title);
        customDialogFragment.setMessage(message);
        customDialogFragment.showCustomDialog(this);
    }
}
