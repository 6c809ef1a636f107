/*
 * Screen for editing the signed-in user's profile, backed by a local FreakyProfile store and two
 * server calls. onCreate fills the form from the stored profile through init and updateProfile,
 * then asks the server for the profile with UserProfileModel. A reply tagged "UserProfile" goes
 * through updateProfileToDB, which writes the server data to the store and refreshes the form.
 * Pressing SAVE validates the form and sends an UpdateProfileModel, first downloading and encoding
 * the stored profile picture when there is one. A reply tagged "UpdateProfile" goes through
 * updateProfileToDBFromEditText, which saves the form locally. The user name in AppPreference is
 * the key for every local lookup.
 */
package app.rentafen.com.freakyMessenger.ui;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.Interface.dateInterface;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.FreakyProfile;
import app.rentafen.com.freakyMessenger.database.ProfileRepository;
import app.rentafen.com.freakyMessenger.delegates.IWebResponce;
import app.rentafen.com.freakyMessenger.model.UpdateProfileModel;
import app.rentafen.com.freakyMessenger.model.UserProfileModel;
import app.rentafen.com.freakyMessenger.ui.fragment.DatePickerFragment;
import app.rentafen.com.freakyMessenger.utils.AppPreference;
import app.rentafen.com.freakyMessenger.utils.CustomDialogFragment;
import app.rentafen.com.freakyMessenger.utils.CustomProgressDialogFragment;
import app.rentafen.com.freakyMessenger.utils.ErrorType;
import app.rentafen.com.freakyMessenger.utils.ImageUtils;
import app.rentafen.com.freakyMessenger.utils.Utility;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

public class EditMyProfile extends ActionBarActivity implements View.OnClickListener, dateInterface, IWebResponce {
    private Spinner spinnerGender, spinnerCountry;
    private TextView tv_birthDate, toolbarSave;
    private TextView title;
    private EditText et_firstname, et_lastname, et_Username, et_password, et_email, et_mobileNo, et_aboutme;
    /**
     * Filled from resources in init; updateProfile compares the stored country and gender strings
     * against these arrays to pick spinner positions.
     */
    private String countries[], gender[];
    /**
     * Set only by updateProfileToDB, from the response that UserProfileModel holds statically.
     */
    private UserProfileModel.Frky_ResponseProfile freakyResponse;
    private List<UserProfileModel.Frky_user_list>frkyUserLists;
    private CustomProgressDialogFragment progressDialogFragment;
    /**
     * Kept as a field so the image callback in UpdateProfileToServer can finish filling it once
     * the picture arrives.
     */
    private UpdateProfileModel profileModel;
    private AppPreference appPreference;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_profile_edit);
        appPreference=new AppPreference(AppController.getAppContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.EditProfile);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow);
        title = (TextView) findViewById(R.id.toolbarText);
        title.setText("Find Friend");
        init();
        UserProfileModel userProfileModel = new UserProfileModel();
        // The stored user name picks which profile the server returns. The dialog shown next is
        // hidden by updateProfileToDB on success or by onFail.
        userProfileModel.setUsername(appPreference.getUserName().toString());
        updateProgressDialog(this, true);
        // Registers this activity before initRequestUrl starts the request, so the reply reaches
        // onSucess or onFail.
        userProfileModel.setWebResponce(this);
        userProfileModel.initRequestUrl();
    }


    /**
     * Binds the views and fills both spinners from the string arrays before calling updateProfile,
     * which walks those arrays to choose spinner positions.
     */
    private void init() {
        tv_birthDate = (TextView) findViewById(R.id.birthDate);
        toolbarSave = (TextView) findViewById(R.id.toolbarSave);
        toolbarSave.setOnClickListener(this);
        toolbarSave.setText("SAVE");
        spinnerGender = (Spinner) findViewById(R.id.spinnerGender);
        et_firstname = (EditText) findViewById(R.id.et_firstName);
        et_lastname = (EditText) findViewById(R.id.et_LastName);
        spinnerCountry = (Spinner) findViewById(R.id.spinnerCountry);
        et_Username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_Password);
        et_email = (EditText) findViewById(R.id.et_Email);
        et_mobileNo = (EditText) findViewById(R.id.et_MobileNo);
        et_aboutme = (EditText) findViewById(R.id.et_AboutMe);
        tv_birthDate.setOnClickListener(this);
        countries = getResources().getStringArray(R.array.country_names);
        gender = getResources().getStringArray(R.array.gender);
        ArrayAdapter<String> adapterCountry = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, countries);
        spinnerCountry.setAdapter(adapterCountry);
        ArrayAdapter<String> adapterGender = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, gender);
        spinnerGender.setAdapter(adapterGender);
        updateProfile();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Any items already in the menu are cleared before update_profile is inflated.
        menu.clear();
        getMenuInflater().inflate(R.menu.update_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This clear runs before each display and removes what onCreateOptionsMenu inflated;
        // saving goes through the toolbar's SAVE text view.
        menu.clear();
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and is handled like the back
            // key.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Called from onClick after the progress dialog is shown, so the invalid branch must hide it
     * again. On valid input the update request goes out in one of two places. It is sent directly
     * with profile picture "EMPTY" when there is no usable stored picture. Otherwise it is sent
     * from the image callback once the picture at the stored URL has been downloaded and encoded.
     */
    private void UpdateProfileToServer() {

        if (!validateEditProfile()) {
            Utility.showMessage("Fields cannot be empty");
            updateProgressDialog(this, false);
        } else {
            // The lookup uses the user name still held in the preference, not the one typed in the
            // form.
            FreakyProfile freakyProfile = ProfileRepository.getFreakyDetails(AppController.getAppContext(), appPreference.getUserName().toString());
            profileModel = new UpdateProfileModel();
            profileModel.setUsername(et_Username.getText().toString());
            profileModel.setFirstname(et_firstname.getText().toString());
            profileModel.setLastname(et_lastname.getText().toString());
            profileModel.setPassword(et_password.getText().toString());
            profileModel.setEmailid(et_email.getText().toString());
            profileModel.setCountry(spinnerCountry.getSelectedItem().toString());
            profileModel.setMobileno(et_mobileNo.getText().toString());
            profileModel.setDOB(tv_birthDate.getText().toString());
            profileModel.setAboutme(et_aboutme.getText().toString());
            profileModel.setGender(spinnerGender.getSelectedItem().toString());

            // A picture value that is null, empty or the literal "N/A" counts as no picture.
            if (freakyProfile != null && !(isNull(freakyProfile.getPROFILE_PICTURE())) && !freakyProfile.getPROFILE_PICTURE().equals("N/A")) {
                String url = freakyProfile.getPROFILE_PICTURE();

                // Passing 0 for both maxWidth and maxHeight makes Volley decode the bitmap without
                // downscaling.
                ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        String userProfileImage = ImageUtils.encodeToString(response);
                        profileModel.setProfilePicture(userProfileImage);

                        // The dialog is still up from onClick; updateProgressDialog takes it down
                        // and shows it again before the update request is sent.
                        updateProgressDialog(EditMyProfile.this, true);
                        profileModel.setWebResponce(EditMyProfile.this);
                        profileModel.initRequestUrl();

                    }
                }, 0, 0, null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed download ends the save: onFail hides the dialog and shows the
                        // failure message, and the update request is never sent.
                        onFail(ErrorType.getErrorMessage(error));
                    }
                });
                AppController.getInstance().addToRequestQueue(imageRequest, "IMAGE_PROFILE_REQUEST");
            } else {
                // Reached when there is no local profile or no usable picture; the server receives
                // the literal string "EMPTY" as the picture.
                profileModel.setProfilePicture("EMPTY");
                profileModel.setWebResponce(this);
                profileModel.initRequestUrl();


            }
        }

    }


    /**
     * Returns true only when all seven text fields are non-empty and the user name, password and
     * email pass the Utility checks, in that order. The first check that fails gets focus and an
     * error message, and later fields are not checked. Birth date and the two spinners are not
     * checked. An empty about-me field gives false with no field error set, and the caller shows
     * "Fields cannot be empty" for any false result.
     */
    public boolean validateEditProfile() {
        boolean validated = false;
        if (!et_firstname.getText().toString().isEmpty() && !et_lastname.getText().toString().isEmpty() && !et_Username.getText().toString().isEmpty()
                && !et_aboutme.getText().toString().isEmpty() && !et_mobileNo.getText().toString().isEmpty()
                && !et_password.getText().toString().isEmpty() && !et_email.getText().toString().isEmpty()) {
            if (!Utility.isValidUsername(et_Username.getText().toString())) {
                et_Username.requestFocus();
                et_Username.setError("Enter valid Username");
            } else {
                // Each passing check clears the error left on that field by an earlier attempt.
                et_Username.setError(null);
                if (!Utility.isValidPassword(et_password.getText().toString())) {
                    et_password.requestFocus();
                    et_password.setError("Enter valid Password");
                } else {
                    et_password.setError(null);
                    if (!Utility.isValidEmail(et_email.getText().toString())) {
                        et_email.requestFocus();
                        et_email.setError("Enter valid Email");
                    } else {
                        et_email.setError(null);
                        validated = true;
                    }
                }
            }
        }
        return validated;
    }

    /**
     * Both server calls report here, and the request tag tells the initial load ("UserProfile")
     * from the save ("UpdateProfile"). getTag must not be null, because equals is called on it.
     */
    @Override
    public void onSucess(JsonObjectRequest jsonObjectRequest, Object responce) {
        if (jsonObjectRequest.getTag().equals("UserProfile")) {
            updateProfileToDB();

        } else if (jsonObjectRequest.getTag().equals("UpdateProfile")) {
            updateProfileToDBFromEditText();

        }
    }

    /**
     * Serves server failures and the picture download failure alike: it hides the progress dialog
     * and shows a single-button failure dialog.
     */
    @Override
    public void onFail(String errorMsg) {
        updateProgressDialog(this, false);
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setDialogType(CustomDialogFragment.SINGLE_BUTTON_DIALOG);
        customDialogFragment.setNegButtonLabel("OK");
        customDialogFragment.setDialogTitle("Failure");
        customDialogFragment.setMessage("Sorry, Something went wrong. Please try again");
        customDialogFragment.showCustomDialog(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbarSave:
                updateProgressDialog(this, true);
                UpdateProfileToServer();
                break;
            case R.id.birthDate:
                // DatePickerFragment receives this activity so it can report the chosen date
                // through setDate. It is a framework DialogFragment, so it is shown with
                // getFragmentManager, not the support manager.
                DialogFragment newFragment = new DatePickerFragment(this);
                newFragment.show(getFragmentManager(), "date");
                break;
        }
    }


    /**
     * True for both null and the empty string.
     */
    private static boolean isNull(String str) {
        return TextUtils.isEmpty(str);


    }

    /**
     * This activity extends ActionBarActivity, not BaseActivity, so it keeps its own copy of this
     * dialog handling; status true removes and then shows, false only removes.
     */
    public void updateProgressDialog(FragmentActivity fragmentActivity, boolean status) {
        if (progressDialogFragment == null) {
            progressDialogFragment = new CustomProgressDialogFragment();
        }

        if (status) {
            progressDialogFragment.removeCustomDialog(fragmentActivity);
            progressDialogFragment.showCustomDialog(fragmentActivity);
        } else {
            progressDialogFragment.removeCustomDialog(fragmentActivity);

        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        FragmentManager fm = getSupportFragmentManager();
        // The dialog is saved only while it is attached under its tag, because putFragment needs
        // an attached fragment.
        if (progressDialogFragment != null
                && fm.findFragmentByTag(CustomProgressDialogFragment.CLASSTAG) != null) {
            fm.putFragment(outState, CustomProgressDialogFragment.CLASSTAG,
                    progressDialogFragment);
        }
    }

    @Override
    public void setDate(String date) {
        // The text set here is later sent as DOB and stored as the birth date.
        tv_birthDate.setText(date);
    }



    /**
     * Runs after the server accepts the update. It finds the local profile by the old preference
     * name and copies every form field into it, leaving the picture as it was, then saves it. The
     * preference is switched to the new user name before updateProfile, so the form is reloaded
     * under the new key. Nothing happens when no local profile exists, and in that case the
     * progress dialog stays up.
     */
    private void updateProfileToDBFromEditText(){
        FreakyProfile freakyProfile = ProfileRepository.getFreakyDetails(AppController.getAppContext(), appPreference.getUserName());
        if (freakyProfile != null) {
            freakyProfile.setUSERNAME(et_Username.getText().toString());
            freakyProfile.setPASSWORD(et_password.getText().toString());
            freakyProfile.setEMAIL(et_email.getText().toString());
            freakyProfile.setABOUT_ME(et_aboutme.getText().toString());
            freakyProfile.setBIRTH_DATE(tv_birthDate.getText().toString());
            freakyProfile.setCOUNTRY(spinnerCountry.getSelectedItem().toString());
            freakyProfile.setGENDER(spinnerGender.getSelectedItem().toString());
            freakyProfile.setLAST_NAME(et_lastname.getText().toString());
            freakyProfile.setFIRST_NAME(et_firstname.getText().toString());
            freakyProfile.setMOBILE_NUMBER(et_mobileNo.getText().toString());
            ProfileRepository.insertOrUpdate(AppController.getAppContext(), freakyProfile);
            appPreference.setUsername(et_Username.getText().toString());
            updateProfile();
            CustomDialogFragment customDialogFragment = new CustomDialogFragment();
            customDialogFragment.setDialogType(CustomDialogFragment.SINGLE_BUTTON_DIALOG);
            customDialogFragment.setNegButtonLabel("OK");
            customDialogFragment.setDialogTitle("Success");
            customDialogFragment.setMessage("Your profile details have been successfully updated");
            customDialogFragment.showCustomDialog(this);


        }
    }


    private void updateProfileToDB() {
        // Reads the response that UserProfileModel keeps statically rather than the responce
        // argument passed to onSucess.
        freakyResponse = UserProfileModel.getWebAPIResponce().getFrky_response();

        if (freakyResponse != null) {
            frkyUserLists = freakyResponse.getFrky_success().getFrkyUserLists();
            if (frkyUserLists != null) {

                // Every entry looks up the profile under the same preference name, so when several
                // entries map to the same stored profile, the last one's values remain. The
                // server's picture URL is stored too, and UpdateProfileToServer later downloads
                // that URL.
                for (UserProfileModel.Frky_user_list userList : frkyUserLists) {
                    FreakyProfile freakyProfile = ProfileRepository.getFreakyDetails(AppController.getAppContext(),appPreference.getUserName());
                    if (freakyProfile != null) {
                        freakyProfile.setUSERNAME(userList.getUsername().toString());
                        freakyProfile.setPASSWORD(userList.getPassword().toString());
                        freakyProfile.setEMAIL(userList.getEmailID().toString());
                        freakyProfile.setABOUT_ME(userList.getAboutMe().toString());
                        freakyProfile.setBIRTH_DATE(userList.getBirthDate().toString());
                        freakyProfile.setCOUNTRY(userList.getCountry().toString());
                        freakyProfile.setGENDER(userList.getGender().toString());
                        freakyProfile.setLAST_NAME(userList.getLastName().toString());
                        freakyProfile.setFIRST_NAME(userList.getFirstName().toString());
                        freakyProfile.setMOBILE_NUMBER(userList.getMobileNo().toString());
                        freakyProfile.setPROFILE_PICTURE(userList.getProfilePicture().toString());

                        ProfileRepository.insertOrUpdate(AppController.getAppContext(), freakyProfile);
                    } else {
                        // No stored profile for this name yet, so a new one is built from the
                        // server entry and inserted.
                        FreakyProfile newProfile = new FreakyProfile();
                        newProfile.setUSERNAME(userList.getUsername().toString());
                        newProfile.setPASSWORD(userList.getPassword().toString());
                        newProfile.setEMAIL(userList.getEmailID().toString());
                        newProfile.setABOUT_ME(userList.getAboutMe().toString());
                        newProfile.setBIRTH_DATE(userList.getBirthDate().toString());
                        newProfile.setCOUNTRY(userList.getCountry().toString());
                        newProfile.setGENDER(userList.getGender().toString());
                        newProfile.setLAST_NAME(userList.getLastName().toString());
                        newProfile.setFIRST_NAME(userList.getFirstName().toString());
                        newProfile.setMOBILE_NUMBER(userList.getMobileNo().toString());
                        newProfile.setPROFILE_PICTURE(userList.getProfilePicture().toString());
                        ProfileRepository.insertOrUpdate(AppController.getAppContext(), newProfile);


                    }

                }
            }
        }
        // The refresh and the dialog hide run even when the response or the user list is null, so
        // on this path the dialog shown in onCreate is closed.
        updateProfile();
        updateProgressDialog(this, false);
    }

    /**
     * Copies the stored profile into the form, the password included. Each spinner moves to the
     * first array entry equal to the stored value and keeps its position when none matches; for
     * example, a stored gender equal to gender[1] selects position 1. The progress dialog is
     * hidden only when a stored profile exists.
     */
    private void updateProfile() {
        FreakyProfile freakyProfile = ProfileRepository.getFreakyDetails(AppController.getAppContext(),appPreference.getUserName());
        if (freakyProfile != null) {
            et_firstname.setText(freakyProfile.getFIRST_NAME().toString());
            et_lastname.setText(freakyProfile.getLAST_NAME().toString());
            et_mobileNo.setText(freakyProfile.getMOBILE_NUMBER().toString());
            et_password.setText(freakyProfile.getPASSWORD().toString());
            et_Username.setText(freakyProfile.getUSERNAME().toString());
            et_aboutme.setText(freakyProfile.getABOUT_ME().toString());
            et_email.setText(freakyProfile.getEMAIL().toString());

            for (int i = 0; i < countries.length; i++) {
                if (countries[i].equals(freakyProfile.getCOUNTRY().toString())) {
                    spinnerCountry.setSelection(i);
                    break;
                }
            }
            for (int i = 0; i < gender.length; i++) {
                if (gender[i].equals(freakyProfile.getGENDER().toString())) {
                    spinnerGender.setSelection(i);
                    break;
                }
            }
            tv_birthDate.setText(freakyProfile.getBIRTH_DATE());
            updateProgressDialog(this, false);


        }

    }
}
