/*
 * Logs the current user out through a server call. When its view is requested, it builds a
 * LogoutModel from the stored username and the profile's saved status, and registers itself as the
 * callback. On success it stops the CallSchedular service, publishes an Offline status if the
 * profile was Online, wipes the stored preferences and restarts at the Login screen in a fresh
 * task. On failure it swaps the container back to MessageGroupTab and shows an error dialog.
 */
package app.rentafen.com.freakyMessenger.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.rentafen.com.freakyMessenger.Json.PrepareJson;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.FreakyProfile;
import app.rentafen.com.freakyMessenger.database.ProfileRepository;
import app.rentafen.com.freakyMessenger.delegates.IWebResponce;
import app.rentafen.com.freakyMessenger.model.LogoutModel;
import app.rentafen.com.freakyMessenger.model.Messages;
import app.rentafen.com.freakyMessenger.schedular.CallSchedular;
import app.rentafen.com.freakyMessenger.services.FetchDataService;
import app.rentafen.com.freakyMessenger.ui.Login;
import app.rentafen.com.freakyMessenger.utils.AppPreference;
import app.rentafen.com.freakyMessenger.utils.CustomDialogFragment;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class LogoutFragment extends android.support.v4.app.Fragment implements IWebResponce {
    public static final String TAG=LogoutFragment.class.getSimpleName();
    private AppPreference appPreference;
    /**
     * Loaded in onCreateView and read again in onSucess to decide whether an Offline status has to
     * be published.
     */
    private FreakyProfile profile;
    public LogoutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        appPreference=new AppPreference(AppController.getAppContext());
        // When no stored profile matches the username, no request is built and neither callback
        // fires, so the user stays on this view-less fragment.
        profile=ProfileRepository.getFreakyDetails(getActivity(),appPreference.getUserName());
        if(profile!=null) {
            LogoutModel logoutModel = new LogoutModel();
            logoutModel.setUsername(appPreference.getUserName());
            logoutModel.setStatus(profile.getUSER_STATUS());
            logoutModel.setWebResponce(this);
            logoutModel.initRequestUrl();
        }
        // The base Fragment implementation returns null, so this fragment inflates no layout of
        // its own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSucess(JsonObjectRequest jsonObjectRequest, Object responce) {

        Intent in=new Intent(getActivity().getApplicationContext(), CallSchedular.class);
        getActivity().getApplicationContext().stopService(in);
        if(profile!=null&&profile.getUSER_STATUS().equals("Online")){

            Messages messages=new Messages();
            messages.setFromUserName(appPreference.getUserName());
            messages.setUserstatus("Offline");
            // Publishing runs before clearPreference below, because the username used for the
            // message comes from the preferences that call erases.
            JSONObject jsonObject= PrepareJson.signUpJSON(messages);
            FetchDataService.getSingletonInstance().publishLogOut(jsonObject);
        }
        appPreference.clearPreference();
        Intent intent=new Intent(getActivity(),Login.class);
        // CLEAR_TASK together with NEW_TASK removes every existing activity in the task, so Back
        // cannot return to the logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    @Override
    public void onFail(String errorMsg) {
        // Reuses a MessageGroupTab already registered under its tag instead of creating a second
        // copy.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(MessageGroupTab.TAG);
        if (fragment == null) {
            fragment = new MessageGroupTab();
        }
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, MessageGroupTab.TAG).commit();
        CustomDialogFragment customDialogFragment=new CustomDialogFragment();
        customDialogFragment.setDialogType(CustomDialogFragment.SINGLE_BUTTON_DIALOG);
        customDialogFragment.setNegButtonLabel("OK");
        customDialogFragment.setDialogTitle("Failure");
        customDialogFragment.setMessage("Sorry, Something went wrong. Please try again");
        customDialogFragment.showCustomDialog(getActivity());
    }
}
