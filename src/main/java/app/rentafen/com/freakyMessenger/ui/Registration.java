/*
 * Collects a username, email, password and country, validates them, and passes them to
 * RegistrationModelClass with this activity set as its IWebResponce. onSucess and onFail each show
 * a one-button dialog with the outcome.
 */
package app.rentafen.com.freakyMessenger.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.delegates.IWebResponce;
import app.rentafen.com.freakyMessenger.model.RegistrationModelClass;
import app.rentafen.com.freakyMessenger.utils.CustomDialogFragment;
import app.rentafen.com.freakyMessenger.utils.Utility;

import com.android.volley.toolbox.JsonObjectRequest;

public class Registration extends AppCompatActivity implements View.OnClickListener, IWebResponce {

    private EditText username, email, password;
    private Spinner spinnerCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.toolbarText)).setText("Register");
        username = (EditText) findViewById(R.id.et_regUsername);
        email = (EditText) findViewById(R.id.et_regEmail);
        password = (EditText) findViewById(R.id.et_regPassword);
        spinnerCountry = (Spinner) findViewById(R.id.spinnerRegCountry);
        // The spinner lists the country_names resource array; when the array has items, the first
        // one stays selected until the user picks another.
        String countries[] = getResources().getStringArray(R.array.country_names);
        spinnerCountry.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, countries));
        Button register = (Button) findViewById(R.id.registerSubmit);
        register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String uname = username.getText().toString();
        String mail = email.getText().toString();
        String pwd = password.getText().toString();

        // The three checks run one after another without returning, so every invalid field shows
        // its error at once. Each failing check calls requestFocus, so focus ends on the last
        // failing field in the order username, email, password.
        if (!Utility.isValidUsername(uname)) {
            username.requestFocus();
            username.setError("Enter valid Username");
        } else {
            username.setError(null);
        }
        if (!Utility.isValidEmail(mail)) {
            email.requestFocus();
            email.setError("Enter valid Email");
        } else {
            email.setError(null);
        }
        if (!Utility.isValidPassword(pwd)) {
            password.requestFocus();
            password.setError("Enter valid Password");
        } else {
            password.setError(null);
        }
        // The validators run a second time here, and registration starts only when all three pass.
        if (Utility.isValidUsername(uname) && Utility.isValidEmail(mail) && Utility.isValidPassword(pwd)) {
            RegistrationModelClass registration = new RegistrationModelClass();
            registration.setUsername(uname);
            registration.setEmailID(mail);
            registration.setPassword(pwd);
            // The country sent is the spinner's displayed text, not its position.
            registration.setCountry(spinnerCountry.getSelectedItem().toString());
            registration.setWebResponce(this);
            // Each valid tap builds a new RegistrationModelClass and calls initRequestUrl on it.
            registration.initRequestUrl();
        }
    }

    @Override
    public void onSucess(JsonObjectRequest jsonObjectRequest, Object responce) {
        // The response object is not read; every onSucess call shows the same fixed message.
        showDialog("Success", "You have been successfully registered");
    }

    @Override
    public void onFail(String errorMsg) {
        // The dialog shows whatever text the model passes to onFail.
        showDialog("Failure", errorMsg);
    }

    private void showDialog(String title, String message) {
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setDialogType(CustomDialogFragment.SINGLE_BUTTON_DIALOG);
        customDialogFragment.setNegButtonLabel("OK");
        customDialogFragment.setDialogTitle(title);
        customDialogFragment.setMessage(message);
        customDialogFragment.showCustomDialog(this);
    }
}
