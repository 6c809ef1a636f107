/*
 * Runs the sign-in screen: a click on the sign-in button validates the typed credentials, opens a
 * QuickBlox session and chat login, and then sends the app's own login request through
 * LoginModelClass. Both that request and the follow-up status request made by SignInStatusModel
 * report back to onSucess or onFail, told apart by their tag, so onSucess can run twice for one
 * sign-in. onSucess writes the returned user details into ProfileRepository under the stored
 * username and starts the background services. The activity leaves only when a local
 * "FINISHED_LOADING" broadcast arrives while it is resumed, which opens HomeScreen. Remember-me
 * values in AppPreference are written by the checkbox and again after a successful response.
 */
package app.rentafen.com.freakyMessenger.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.Json.PrepareJson;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.FreakyProfile;
import app.rentafen.com.freakyMessenger.database.ProfileRepository;
import app.rentafen.com.freakyMessenger.delegates.IWebResponce;
import app.rentafen.com.freakyMessenger.model.LoginModelClass;
import app.rentafen.com.freakyMessenger.model.Messages;
import app.rentafen.com.freakyMessenger.model.SignInStatusModel;
import app.rentafen.com.freakyMessenger.schedular.CallSchedular;
import app.rentafen.com.freakyMessenger.services.FetchDataService;
import app.rentafen.com.freakyMessenger.services.FetchDetailsService;
import app.rentafen.com.freakyMessenger.utils.AppPreference;
import app.rentafen.com.freakyMessenger.utils.CustomDialogFragment;
import app.rentafen.com.freakyMessenger.utils.Utility;

import com.android.volley.toolbox.JsonObjectRequest;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.model.QBSession;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.QBSettings;
import com.quickblox.users.model.QBUser;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own click, web-response and checkbox listener, so all three callbacks share
 * the fields below.
 */
public class Login extends AppCompatActivity implements View.OnClickListener, IWebResponce, CompoundButton.OnCheckedChangeListener {

    public static final String CLASSTAG = Login.class.getSimpleName();
    private TextView title;
    private EditText username;
    private EditText password;
    private Button signInSubmit;
    private ProgressBar progressBar;
    /**
     * uname and pwd are captured when sign-in is clicked and reused by requestLogin and onSucess,
     * so edits to the fields after that click do not change what is sent or stored.
     */
    private String uname;
    private String pwd;
    private TextView forgot_password;
    private AppPreference appPreference;
    private CheckBox rememberMeCheckBox;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver broadcastReceiver;
    private LoginModelClass.Frky_Response freakyResponse;
    private List<LoginModelClass.Frky_user_list> userDetailsList;
    private boolean saveLogin;
    /**
     * Filled in init from the QuickBlox singleton; createSession checks it to skip a chat login
     * that is already active.
     */
    private QBChatService chatService = null;
    private LinearLayout loginContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // init must run first, because every view field is null until it is looked up there.
        init();
        title.setText("Login");

        progressBar.setIndeterminate(false);

        Animation animation= AnimationUtils.loadAnimation(this, R.anim.fadein);
        // The container starts fading in after 500 ms and is fully shown at 1500 ms.
        animation.setDuration(1000);
        animation.setStartOffset(500);
        loginContainer.setAnimation(animation);
        loginContainer.animate();
        animation.start();

        saveLogin = appPreference.getSaveLogin();
        if (saveLogin == true) {
            username.setText(appPreference.getUsername_rm());
            password.setText(appPreference.getPassword_rm());
            rememberMeCheckBox.setChecked(true);
        }

        // Any broadcast that reaches this receiver opens HomeScreen and closes the login screen;
        // it is only registered for the "FINISHED_LOADING" action.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent activity = new Intent(getApplicationContext(), HomeScreen.class);
                startActivity(activity);
                progressBar.setIndeterminate(false);
                finishActivity();
            }
        };
    }

    /**
     * method to initialize all View objects
     */
    private void init() {
        title = (TextView) findViewById(R.id.toolbarText);
        forgot_password = (TextView) findViewById(R.id.forgot_passwd);
        forgot_password.setOnClickListener(this);
        loginContainer = (LinearLayout) findViewById(R.id.loginContainer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        username = (EditText) findViewById(R.id.et_userName);
        password = (EditText) findViewById(R.id.et_password);
        forgot_password.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        signInSubmit = (Button) findViewById(R.id.signIn);
        rememberMeCheckBox = (CheckBox) findViewById(R.id.rememberMe);
        // The listener is attached before the remember-me restore below, so checking the box there
        // fires onCheckedChanged, which writes the restored field text back to the preferences.
        rememberMeCheckBox.setOnCheckedChangeListener(this);
        signInSubmit.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.indeterminate_horizontal_progress);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
        appPreference = new AppPreference(this);
        //for QuickBlox authentication
        QBSettings.getInstance().fastConfigInit("YOUR_APP_ID", "YOUR_AUTH_KEY", "YOUR_AUTH_SECRET");
        // The chat service is initialized only once per process; later Login instances reuse the
        // same instance.
        if (!QBChatService.isInitialized()) {
            QBChatService.init(this);
        }
        chatService = QBChatService.getInstance();
        if (appPreference.getSaveLogin() == true) {
            username.setText(appPreference.getUsername_rm());
            password.setText(appPreference.getPassword_rm());
            rememberMeCheckBox.setChecked(true);
        }
        // The alarm is cancelled by building a PendingIntent with the same intent and request code
        // 10001 that startAlarm uses; a different code or intent would not match the scheduled
        // alarm.
        cancelAlarm();
    }

    /**
     * method to remove current activity from stack
     */
    private void finishActivity() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // With no network, clicks on both the sign-in button and the forgot-password link are
        // ignored without any message.
        if (Utility.isNetworkAvailable()) {
            switch (v.getId()) {
                case R.id.forgot_passwd:
                    Intent i = new Intent(this, ForgotPassword.class);
                    startActivity(i);
                    break;

                case R.id.signIn:
                    uname = username.getText().toString();
                    pwd = password.getText().toString();

                    // Each field is checked on its own so that each can show its own error; when
                    // both are invalid, the password field asks for focus last and keeps it.
                    if (!Utility.isValidUsername(uname)) {
                        username.requestFocus();
                        username.setError("Enter valid Username");
                    } else {
                        username.setError(null);
                    }
                    if (!Utility.isValidPassword(pwd)) {
                        password.requestFocus();
                        password.setError("Enter valid Password");
                    } else {
                        password.setError(null);
                    }
                    // Only when both checks pass are the spinner started and the QuickBlox session
                    // requested.
                    if (Utility.isValidPassword(pwd) && Utility.isValidUsername(uname)) {
                        progressBar.setIndeterminate(true);
                        createSession(uname, pwd);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * method for call schedular service
     */
    public void startAlarm() {
        Intent intent = new Intent(this,CallSchedular.class);
        // Request code 10001 and flags 0 must stay equal to those in cancelAlarm, or that cancel
        // call will not find this alarm.
        PendingIntent pintent = PendingIntent.getService(this, 10001, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        long alarm_time = System.currentTimeMillis();
        // Fires first at once, then every 5000 ms, and wakes the device for each firing.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,alarm_time,5000,pintent);
    }

    /*
    Cancel alram manager
     */
    private void cancelAlarm() {
        Intent intent = new Intent(this,CallSchedular.class);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(this,10001,intent,0);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * @param object   the request object that contains the request data
     * @param response object that determines the response type
     */
    @Override
    public void onSucess(JsonObjectRequest object, Object response) {
        Intent in = new Intent(getApplicationContext(), CallSchedular.class);
        // CallSchedular is started on every success callback, whichever request produced it.
        startService(in);
        // Remember-me values are saved again here with the field text as it stands at response
        // time.
        if (rememberMeCheckBox.isChecked() == true) {
            appPreference.setSaveLogin(true);
            appPreference.setUsername_rm(username.getText().toString());
            appPreference.setPassword_rm(password.getText().toString());
        }
        FreakyProfile userProfile;
        // These become the active credentials, and the stored username is the key for every
        // profile lookup below.
        appPreference.setUsername(uname);
        appPreference.setPassword(pwd);
        // "LOGIN" comes from requestLogin and "signInStatus" from the SignInStatusModel request
        // sent further down; no other tag does anything beyond the service starts at the end.
        if (object.getTag().equals("LOGIN")) {
            // The parsed login reply is read from LoginModelClass's static accessor rather than
            // from the response parameter.
            freakyResponse = LoginModelClass.getWebAPIResponce().getFrky_response();
            if (freakyResponse != null) {
                userDetailsList = freakyResponse.getFrky_user_list();
                if (userDetailsList != null) {
                    // Every entry is written to the same profile, keyed by the stored username, so
                    // with several entries the values of the last one are what remain stored.
                    for (LoginModelClass.Frky_user_list list : userDetailsList) {
                        // An existing profile is updated in place; otherwise a new one is built.
                        // Both branches set the same fields before insertOrUpdate.
                        userProfile = ProfileRepository.getFreakyDetails(AppController.getAppContext(), appPreference.getUserName());
                        if (userProfile != null) {
                            userProfile.setUSERNAME(appPreference.getUserName());
                            userProfile.setPASSWORD(appPreference.getPassword());
                            userProfile.setPROFILE_PICTURE(list.getProfilePicture());
                            userProfile.setUSER_STATUS(list.getStatus());
                            userProfile.setUSER_STATUS_MESSAGE(list.getStatusMessage());
                            userProfile.setFIRST_NAME(list.getFirstName());
                            userProfile.setLAST_NAME(list.getLastName());
                            userProfile.setTIMESTAMP(Calendar.getInstance().getTime());
                            userProfile.setEMAIL(list.getEmailId());
                            userProfile.setCOUNTRY(list.getCountry());
                            userProfile.setGENDER(list.getGender());
                            userProfile.setABOUT_ME(list.getAboutMe());
                            userProfile.setMOBILE_NUMBER(list.getMobileNo());
                            ProfileRepository.insertOrUpdate(this, userProfile);
                        } else {
                            userProfile = new FreakyProfile();
                            userProfile.setUSERNAME(appPreference.getUserName());
                            userProfile.setPASSWORD(appPreference.getPassword());
                            userProfile.setPROFILE_PICTURE(list.getProfilePicture());
                            userProfile.setUSER_STATUS(list.getStatus());
                            userProfile.setUSER_STATUS_MESSAGE(list.getStatusMessage());
                            userProfile.setFIRST_NAME(list.getFirstName());
                            userProfile.setLAST_NAME(list.getLastName());
                            userProfile.setTIMESTAMP(Calendar.getInstance().getTime());
                            userProfile.setEMAIL(list.getEmailId());
                            userProfile.setCOUNTRY(list.getCountry());
                            userProfile.setGENDER(list.getGender());
                            userProfile.setABOUT_ME(list.getAboutMe());
                            userProfile.setMOBILE_NUMBER(list.getMobileNo());
                            ProfileRepository.insertOrUpdate(this, userProfile);
                        }
                    }
                }
            }

            // Once the profile is stored, a status of "Offline" triggers a request to set it to
            // "Online", whose reply returns here with the tag "signInStatus"; any other stored
            // status sends no request.
            FreakyProfile freakyProfile = ProfileRepository.getFreakyDetails(AppController.getAppContext(), appPreference.getUserName());
            if (freakyProfile != null) {
                if (freakyProfile.getUSER_STATUS().equals("Offline")) {
                    SignInStatusModel signInStatusModel = new SignInStatusModel();
                    signInStatusModel.setUsername(uname);
                    signInStatusModel.setUserStatus("Online");
                    signInStatusModel.setWebResponce(this);
                    signInStatusModel.initRequestUrl();
                }
            }
        } else if (object.getTag().equals("signInStatus")) {
            // The local profile is marked "Online"; when no profile exists, a new one holding only
            // that status is stored.
            FreakyProfile freakyProfile = ProfileRepository.getFreakyDetails(AppController.getAppContext(), appPreference.getUserName());
            if (freakyProfile != null) {
                freakyProfile.setUSER_STATUS("Online");
                ProfileRepository.insertOrUpdate(this, freakyProfile);
            } else {
                userProfile = new FreakyProfile();
                userProfile.setUSER_STATUS("Online");
                ProfileRepository.insertOrUpdate(this, userProfile);
            }

            /**
             Sending sign In status to publish
             */
            Messages messages = new Messages();
            // The sign-in status is then published as JSON through the FetchDataService singleton.
            messages.setFromUserName(appPreference.getUserName());
            messages.setUserstatus("Online");
            JSONObject jsonObject = PrepareJson.signInStatus(messages);
            FetchDataService.getSingletonInstance().publishSignInStatus(jsonObject);
        }

        // These starts run after both tags, so after a login followed by a status request each
        // service is asked to start twice.
        Intent fetchDetailsIntent = new Intent(getApplicationContext(), FetchDetailsService.class);
        startService(fetchDetailsIntent);

        Intent fetchDataIntent = new Intent(getApplicationContext(), FetchDataService.class);
        startService(fetchDataIntent);
    }

    /**
     * @param message the error message
     */
    @Override
    public void onFail(String message) {
        // On failure the spinner stops and both fields are emptied; remember-me values already
        // saved in the preferences are left as they are.
        progressBar.setIndeterminate(false);
        /* To clear useername and password edittext views after unsuccessful login*/
        username.setText("");
        password.setText("");

        /*          To show custom alert Dialog box                 */
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        // A one-button dialog with an "OK" label reports the failure.
        customDialogFragment.setDialogType(CustomDialogFragment.SINGLE_BUTTON_DIALOG);
        customDialogFragment.setNegButtonLabel("OK");
        customDialogFragment.setDialogTitle("Failure");
        customDialogFragment.setMessage("Sorry, Something went wrong. Please try again");
        customDialogFragment.showCustomDialog(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reopens LoginHome, which finished itself when it launched this screen.
        Intent intent = new Intent(this, LoginHome.class);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box saves whatever the fields hold at that moment, even empty text;
        // unchecking calls clearPreference instead.
        if (isChecked) {
            appPreference.setSaveLogin(true);
            appPreference.setUsername_rm(username.getText().toString());
            appPreference.setPassword_rm(password.getText().toString());
        } else {
            appPreference.clearPreference();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here and removal in onPause mean the broadcast is handled only while the
        // screen is in front; one sent while paused is not delivered to it.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter("FINISHED_LOADING");
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * for creating a session request for QuickBlox SDK
     */
    private void createSession(String login, final String password) {
        // The user object holds the typed credentials; its id is filled from the session before it
        // is used for chat login.
        final QBUser user = new QBUser(login, password);
        QBAuth.createSession(login, password, new QBEntityCallbackImpl<QBSession>() {
            @Override
            public void onSuccess(QBSession session, Bundle params) {
                user.setId(session.getUserId());
                // An active chat login is reused, so the app login request is sent straight away.
                if (chatService.isLoggedIn()) {
                    requestLogin();
                } else {
                    // Both success overloads lead to requestLogin, so the app login runs whichever
                    // one the SDK calls.
                    chatService.login(user, new QBEntityCallbackImpl<QBUser>() {
                        @Override
                        public void onSuccess(QBUser qbUser, Bundle bundle) {
                            requestLogin();

                        }

                        @Override
                        public void onSuccess() {
                            requestLogin();
                        }

                        @Override
                        public void onError(List list) {
                            // only the first error is shown
                            if (!list.isEmpty()) {
                                Utility.showMessage(list.get(0).toString());
                            }
                            progressBar.setIndeterminate(false);
                        }
                    });
                }
            }


            @Override
            public void onSuccess() {
                super.onSuccess();
            }

            @Override
            public void onError(List<String> errors) {
                // only the first error is shown
                if (!errors.isEmpty()) {
                    Utility.showMessage(errors.get(0));
                }
                Utility.showMessage("Something went wrong");
                progressBar.setIndeterminate(false);
            }

        });
    }

    /**
     * Sends the username and password captured at click time with this activity as callback; the
     * reply comes back through onSucess with the tag "LOGIN", or through onFail.
     */
    private void requestLogin() {
        LoginModelClass loginAPI = new LoginModelClass();
        loginAPI.setUsername(uname);
        loginAPI.setPassword(pwd);
        loginAPI.setWebResponce(this);
        loginAPI.initRequestUrl();
    }
}
