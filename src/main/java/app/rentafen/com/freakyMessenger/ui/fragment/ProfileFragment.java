/*
 * Shows the signed-in user's stored profile and lets the user change their presence status with a
 * spinner. onResume reloads the profile from ProfileRepository by the username in AppPreference
 * and fills the views. Picking a different status sends a UserStatusModel request that has this
 * fragment as its IWebResponce. On success the new status is saved locally, the views are
 * refreshed and the whole profile is published through FetchDataService as a userStatus message.
 * On failure the views return to the stored status and a dialog is shown. selectedStatus carries
 * the chosen value from the spinner callback to those result callbacks.
 */
package app.rentafen.com.freakyMessenger.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.Interface.friend_interface;
import app.rentafen.com.freakyMessenger.Json.PrepareJson;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.FreakyProfile;
import app.rentafen.com.freakyMessenger.database.ProfileRepository;
import app.rentafen.com.freakyMessenger.delegates.IWebResponce;
import app.rentafen.com.freakyMessenger.model.Messages;
import app.rentafen.com.freakyMessenger.model.UserStatusModel;
import app.rentafen.com.freakyMessenger.services.FetchDataService;
import app.rentafen.com.freakyMessenger.ui.EditMyProfile;
import app.rentafen.com.freakyMessenger.utils.AppPreference;
import app.rentafen.com.freakyMessenger.utils.CustomDialogFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Arrays;

public class ProfileFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, IWebResponce {

    public static final String TAG = ProfileFragment.class.getSimpleName();
    /**
     * showProfile turns the stored status into a spinner position by its index here, and
     * onItemSelected turns the position back, so both depend on this order and spelling.
     */
    private static final String[] STATUSES = {"Online", "Busy", "Away", "Do not Disturb!", "Invisible", "Offline"};
    private friend_interface friendInterface;
    private AppPreference appPreference;
    private FreakyProfile freakyProfile;
    private ImageView profileImage, statusIcon;
    private TextView username, fullName, statusText, statusMessage;
    private Spinner spinnerStatus;
    private String selectedStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // friendInterface is set in onAttach, which runs before onCreateView, so the host is told
        // the screen name as soon as the view is built.
        friendInterface.processFinish("Profile");
        appPreference = new AppPreference(AppController.getAppContext());
        profileImage = (ImageView) view.findViewById(R.id.myProfileImage);
        statusIcon = (ImageView) view.findViewById(R.id.myStatusIcon);
        username = (TextView) view.findViewById(R.id.myUsername);
        fullName = (TextView) view.findViewById(R.id.myFullName);
        statusText = (TextView) view.findViewById(R.id.myStatusText);
        statusMessage = (TextView) view.findViewById(R.id.myStatusMessage);
        spinnerStatus = (Spinner) view.findViewById(R.id.spinnerStatus);
        spinnerStatus.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, STATUSES));
        spinnerStatus.setOnItemSelectedListener(this);
        view.findViewById(R.id.editMyProfile).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so edits made in EditMyProfile show on return. Without a
        // stored profile the views keep their layout defaults, and onItemSelected sends nothing.
        freakyProfile = ProfileRepository.getFreakyDetails(AppController.getAppContext(), appPreference.getUserName());
        if (freakyProfile != null) {
            showProfile();
        }
    }

    /**
     * True for both null and "", which lets the callers treat a missing field and an empty field
     * alike.
     */
    private static boolean isNull(String str) {
        return TextUtils.isEmpty(str);
    }

    private void showProfile() {
        username.setText(freakyProfile.getUSERNAME());
        // Missing parts become empty strings and trim removes the joining space. First name "Ann"
        // with a null last name gives "Ann", and two missing parts give "".
        fullName.setText(((isNull(freakyProfile.getFIRST_NAME()) ? "" : freakyProfile.getFIRST_NAME()) + " "
                + (isNull(freakyProfile.getLAST_NAME()) ? "" : freakyProfile.getLAST_NAME())).trim());
        statusMessage.setText(freakyProfile.getUSER_STATUS_MESSAGE());
        String status = freakyProfile.getUSER_STATUS();
        statusText.setText(status);
        // indexOf returns -1 for null or an unlisted status, and Math.max turns that into 0, so
        // such a status shows as Online in the spinner.
        spinnerStatus.setSelection(Math.max(0, Arrays.asList(STATUSES).indexOf(status)));
        // Null is mapped to "" because a switch on a null String throws. A value outside the six
        // cases leaves the current icon unchanged.
        switch (status == null ? "" : status) {
            case "Busy":
                statusIcon.setImageResource(R.drawable.busyicon);
                break;
            case "Away":
                statusIcon.setImageResource(R.drawable.awayicon1);
                break;
            case "Offline":
                statusIcon.setImageResource(R.drawable.offlineicon1);
                break;
            case "Do not Disturb!":
                statusIcon.setImageResource(R.drawable.donotdisturbicon);
                break;
            case "Invisible":
                statusIcon.setImageResource(R.drawable.invisible);
                break;
            case "Online":
                statusIcon.setImageResource(R.drawable.onlineicon1);
                break;
        }
        String picture = freakyProfile.getPROFILE_PICTURE();
        // "N/A" is treated the same as no picture, and both get the bundled default image.
        if (!isNull(picture) && !picture.equals("N/A")) {
            // With maxWidth and maxHeight of 0, Volley decodes the bitmap at its full size. Volley
            // delivers the result to the listeners on the main thread, so they can touch the view.
            ImageRequest request = new ImageRequest(picture, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    profileImage.setImageBitmap(bitmap);
                }
            }, 0, 0, null, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    profileImage.setImageResource(R.drawable.profile_image);
                }
            });
            AppController.getInstance().addToRequestQueue(request, "IMAGE_PROFILE_REQUEST");
        } else {
            profileImage.setImageResource(R.drawable.profile_image);
        }
    }

    // Fires also when the spinner is set to the stored status; only a change is sent.
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A null freakyProfile means onResume has not loaded a profile yet, so no request is
        // built.
        if (freakyProfile != null && !STATUSES[position].equals(freakyProfile.getUSER_STATUS())) {
            selectedStatus = STATUSES[position];
            UserStatusModel userStatusModel = new UserStatusModel();
            userStatusModel.setUsername(appPreference.getUserName());
            userStatusModel.setUserStatus(selectedStatus);
            // The current status message is sent unchanged, so only the status itself changes on
            // the server.
            userStatusModel.setUserStatusMessage(freakyProfile.getUSER_STATUS_MESSAGE());
            // The result of the request returns to this fragment as onSucess or onFail.
            userStatusModel.setWebResponce(this);
            userStatusModel.initRequestUrl();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(getActivity(), EditMyProfile.class));
    }

    @Override
    public void onSucess(JsonObjectRequest jsonObjectRequest, Object responce) {
        // The reply object is not read. The status stored is the one chosen in the spinner, kept
        // in selectedStatus.
        freakyProfile.setUSER_STATUS(selectedStatus);
        ProfileRepository.insertOrUpdate(AppController.getAppContext(), freakyProfile);
        // Redrawing updates the status text and icon to the new value.
        showProfile();

        Messages messages = new Messages();
        messages.setMessageType("userStatus");
        messages.setFromUserName(appPreference.getUserName());
        messages.setUserstatus(selectedStatus);
        messages.setStatusmessage(freakyProfile.getUSER_STATUS_MESSAGE());
        // "EMPTY" stands in for a missing picture in the published message, while the other fields
        // are passed as they are.
        messages.setProfilePicture(isNull(freakyProfile.getPROFILE_PICTURE()) ? "EMPTY" : freakyProfile.getPROFILE_PICTURE());
        messages.setFirstName(freakyProfile.getFIRST_NAME());
        messages.setLastName(freakyProfile.getLAST_NAME());
        messages.setEmail(freakyProfile.getEMAIL());
        messages.setCountry(freakyProfile.getCOUNTRY());
        messages.setBirthDate(freakyProfile.getBIRTH_DATE());
        messages.setMobileNo(freakyProfile.getMOBILE_NUMBER());
        messages.setGender(freakyProfile.getGENDER());
        messages.setAboutMe(freakyProfile.getABOUT_ME());
        // The whole profile is published together with the new status, so receivers get current
        // details in one message.
        FetchDataService.getSingletonInstance().publishUserStatus(PrepareJson.userStatusJSON(messages));
    }

    @Override
    public void onFail(String errorMsg) {
        // Nothing was saved, so showProfile moves the spinner back to the stored status. That
        // position equals the stored value, so the re-selection sends no new request.
        showProfile();
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setDialogType(CustomDialogFragment.SINGLE_BUTTON_DIALOG);
        customDialogFragment.setNegButtonLabel("OK");
        customDialogFragment.setDialogTitle("Failure");
        customDialogFragment.setMessage("Sorry, Something went wrong. Please try again");
        customDialogFragment.showCustomDialog(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails when the host activity does not implement friend_interface, and
            // onCreateView depends on this field being set.
            friendInterface = (friend_interface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement friendInterface");
        }
    }
}
