/*
 * Lets the user search other users by typed text and send one of them a friend request. Each text
 * change sends a search through ModelClass, and a USERLIST reply rebuilds the RecyclerView adapter
 * from the parsed response. Tapping a row asks for confirmation, then sends a
 * SendFriendRequestModel built from the local profile. On SEND_FRIEND_REQUEST success the activity
 * stores a Friends row, publishes a JSON request through FetchDataService, refreshes the list and
 * hides the progress dialog. The YES handler keeps the list it read from and pos for the async
 * callback, so a search reply or clear that replaces frkyUserLists meanwhile does not change the user.
 */
package app.rentafen.com.freakyMessenger.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.Adapter.FindFriendAdapter;
import app.rentafen.com.freakyMessenger.Animation.DividerItemDecoration;
import app.rentafen.com.freakyMessenger.Interface.NavigationDrawerCallbacks;
import app.rentafen.com.freakyMessenger.Keys.FRKY_KEYS;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.FreakyProfile;
import app.rentafen.com.freakyMessenger.database.Friends;
import app.rentafen.com.freakyMessenger.database.FriendsRepository;
import app.rentafen.com.freakyMessenger.database.ProfileRepository;
import app.rentafen.com.freakyMessenger.delegates.IWebResponce;
import app.rentafen.com.freakyMessenger.model.ModelClass;
import app.rentafen.com.freakyMessenger.model.SendFriendRequestModel;
import app.rentafen.com.freakyMessenger.services.FetchDataService;
import app.rentafen.com.freakyMessenger.utils.AppDate;
import app.rentafen.com.freakyMessenger.utils.AppPreference;
import app.rentafen.com.freakyMessenger.utils.CustomProgressDialogFragment;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row taps from FindFriendAdapter arrive in itemClicked, and replies to requests registered with
 * this activity arrive in onSucess or onFail; the drawer callback is left empty.
 */
public class FindFriendActivity extends ActionBarActivity implements FindFriendAdapter.ClickListener, IWebResponce,NavigationDrawerCallbacks {
    public static final String TAG = FindFriendActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private EditText et_findFriend;
    private FindFriendAdapter listItemAdapter;
    private Toolbar toolbar;
    private TextView title;
    private AppPreference appPreference;
    /**
     * Current search results; the row positions from adapter clicks and pos index into it.
     * updateUsersList replaces it and the clear button sets it to null.
     */
    private List<ModelClass.Frky_user_list> frkyUserLists;
    /**
     * Last parsed search reply; updateUsersList reads its user list, including after a friend
     * request succeeds.
     */
    private ModelClass.Frky_Response freakyResponse;
    private ImageView addButton, searchButton;
    private CustomProgressDialogFragment progressDialogFragment;
    private LinearLayout linearLayout;
    /**
     * Position of the row whose friend request is in flight and the list it indexes, written in the
     * YES handler and read by the SEND_FRIEND_REQUEST branch of onSucess.
     */
    private int pos;
    private List<ModelClass.Frky_user_list> requestedUsers;
    /** The one divider the list draws; updateUsersList swaps it for a new one. */
    private RecyclerView.ItemDecoration itemDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friend);
        // init assigns every view field and appPreference, so it must run before any of them is
        // used below.
        init();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow);
        title.setText("Find Friend");
        // On a new instance nothing has assigned the list yet, so no adapter is set here and the
        // list stays empty until the first USERLIST reply.
        if (frkyUserLists != null) {
            listItemAdapter = new FindFriendAdapter(getApplicationContext(), frkyUserLists);
            listItemAdapter.setClickListener(this);
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(listItemAdapter);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        itemDecoration = new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        // Nothing debounces input, so every change sends a fresh search request, cancelling the
        // earlier ones still in flight, and the reply comes back in onSucess.
        et_findFriend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text change turns the add icon into a close icon and replaces its click
                // listener with one that clears the search.
                addButton.setImageResource(R.drawable.close);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setText fires onTextChanged synchronously, which sets the close icon
                        // again and sends a search for the empty string; that search is cancelled
                        // so its reply cannot show the list again. The lines that follow then hide
                        // the list, restore the add icon and drop the results.
                        et_findFriend.setText("");
                        AppController.getInstance().getRequestQueue().cancelAll("USERLIST");
                        linearLayout.setGravity(4);
                        recyclerView.setVisibility(View.GONE);
                        addButton.setImageResource(R.drawable.addbtn);
                        frkyUserLists = null;
                    }
                });
                if (s != null) {
                    // search users matching the typed text
                    ModelClass modelClass = new ModelClass();
                    // The search carries the signed-in username and the typed text as the target
                    // name, and this activity is registered to receive the reply.
                    modelClass.setUsername(appPreference.getUserName());
                    modelClass.setToUsername(s.toString());
                    modelClass.setWebResponce(FindFriendActivity.this);
                    AppController.getInstance().getRequestQueue().cancelAll("USERLIST");
                    modelClass.initRequestUrl();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Looks up the views by id and creates the AppPreference that supplies the signed-in username
     * for every request and payload.
     */
    private void init() {
        toolbar = (Toolbar) findViewById(R.id.findFriendBar);
        title = (TextView) findViewById(R.id.toolbarText);
        addButton = (ImageView) findViewById(R.id.addBtn);
        searchButton = (ImageView) findViewById(R.id.searchBtn);
        linearLayout = (LinearLayout) findViewById(R.id.searchbox);
        appPreference = new AppPreference(this);
        et_findFriend = (EditText) findViewById(R.id.searchUserList);
        recyclerView = (RecyclerView) findViewById(R.id.findFriendRecycler);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow is handled the same way as the back key.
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

    @Override
    public void onNavigationDrawerItemSelected(int position) {

    }

    /**
     * position is the adapter index of the tapped row, which is also an index into frkyUserLists.
     */
    @Override
    public void itemClicked(View v, final int position) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Add Friend");
        alertDialog.setMessage("Are you sure you want add ?");
        alertDialog.setIcon(R.drawable.adduser);
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The sender's own profile comes from the local repository. If it is null, YES
                // does nothing: no request is sent, no dialog is shown and pos is not updated.
                FreakyProfile freakyProfile = ProfileRepository.getFreakyDetails(AppController.getAppContext(), appPreference.getUserName());
                SendFriendRequestModel requestModel = new SendFriendRequestModel();
                requestModel.setFromUsername(appPreference.getUserName());
                requestModel.setToUsername(frkyUserLists.get(position).getUsername());
                if (freakyProfile != null) {
                    // A null or empty picture is sent as the literal "EMPTY".
                    if (isNull(freakyProfile.getPROFILE_PICTURE())) {
                        requestModel.setProfilePicture("EMPTY");
                    } else {
                        requestModel.setProfilePicture(freakyProfile.getPROFILE_PICTURE());
                    }

                    requestModel.setNotificationCode("1001");
                    // The same pending status "0" is stored as ACCEPT_STATUS in onSucess and sent
                    // as FRKY_ACCEPT_DECLINE_STATUS by json.
                    requestModel.setAcceptDeclineStatus("0");
                    requestModel.setAboutMe(freakyProfile.getABOUT_ME());
                    requestModel.setUserStatus(freakyProfile.getUSER_STATUS());
                    requestModel.setStatusMessage(freakyProfile.getUSER_STATUS_MESSAGE());
                    requestModel.setBirthDate(freakyProfile.getBIRTH_DATE());
                    requestModel.setEmailID(freakyProfile.getEMAIL());
                    requestModel.setGender(freakyProfile.getGENDER());
                    requestModel.setCountry(freakyProfile.getCOUNTRY());
                    requestModel.setFirstName(freakyProfile.getFIRST_NAME());
                    requestModel.setLastName(freakyProfile.getLAST_NAME());
                    requestModel.setMobileNo(freakyProfile.getMOBILE_NUMBER());
                    requestModel.setPayload(appPreference.getUserName() + " wants to be your friend");
                    // The progress dialog is shown before the request goes out. It is hidden
                    // either at the end of the SEND_FRIEND_REQUEST branch or in onFail.
                    updateProgressDialog(FindFriendActivity.this, true);
                    requestModel.setWebResponce(FindFriendActivity.this);
                    requestModel.initRequestUrl();
                    // Remembers the row and its list so the success callback can copy that user's
                    // details and address the published payload.
                    pos = position;
                    requestedUsers = frkyUserLists;

                }

            }
        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();


    }

    /**
     * Builds {FRKY_REQUEST: {...}} for the user at position, filling each missing profile field
     * with an empty string, then publishes it through FetchDataService under the target username.
     */
    private void publishFriendRequest(int position) {
        JSONObject requestJSON = new JSONObject();
        JSONObject innerJSON = new JSONObject();
        FreakyProfile freakyProfile = ProfileRepository.getFreakyDetails(AppController.getAppContext(), appPreference.getUserName());

        try {
            // The token and secret object comes from tokenJSON, where both values are empty
            // strings.
            innerJSON.put(FRKY_KEYS.FRKY_TOKEN_SECRET.toString(), tokenJSON());
            innerJSON.put(FRKY_KEYS.FRKY_USERNAME.toString(), appPreference.getUserName());
            innerJSON.put(FRKY_KEYS.FRKY_TO_USERNAME.toString(), requestedUsers.get(position).getUsername());
            innerJSON.put(FRKY_KEYS.FRKY_PAYLOAD.toString(), appPreference.getUserName() + " wants to be your friend");
            innerJSON.put(FRKY_KEYS.FRKY_SINGLE_CHAT.toString(), "friendRequest");

            if (isNull(freakyProfile.getUSER_STATUS())) {
                innerJSON.put(FRKY_KEYS.FRKY_USER_STATUS.toString(), "");
            } else {
                innerJSON.put(FRKY_KEYS.FRKY_USER_STATUS.toString(), freakyProfile.getUSER_STATUS());
            }
            if (isNull(freakyProfile.getUSER_STATUS_MESSAGE())) {
                innerJSON.put(FRKY_KEYS.FRKY_USER_STATUS_MESSAGE.toString(), "");
            } else {
                innerJSON.put(FRKY_KEYS.FRKY_USER_STATUS_MESSAGE.toString(), freakyProfile.getUSER_STATUS_MESSAGE());
            }
            // Besides null or empty, a stored picture of "N/A" is also sent as "EMPTY", which the
            // request model in itemClicked does not do.
            if (isNull(freakyProfile.getPROFILE_PICTURE()) || freakyProfile.getPROFILE_PICTURE().equals("N/A")) {
                innerJSON.put(FRKY_KEYS.FRKY_PROFILE_PICTURE.toString(), "EMPTY");
            } else {
                innerJSON.put(FRKY_KEYS.FRKY_PROFILE_PICTURE.toString(), freakyProfile.getPROFILE_PICTURE());
            }
            // The send time is the current clock formatted by AppDate.
            innerJSON.put(FRKY_KEYS.FRKY_SIGN_DATETIME.toString(), AppDate.getFormatedDate(System.currentTimeMillis()));
            if (isNull(freakyProfile.getFIRST_NAME())) {

                innerJSON.put(FRKY_KEYS.FRKY_FIRST_NAME.toString(), "");
            } else {
                innerJSON.put(FRKY_KEYS.FRKY_FIRST_NAME.toString(), freakyProfile.getFIRST_NAME());
            }
            if (isNull(freakyProfile.getLAST_NAME())) {
                innerJSON.put(FRKY_KEYS.FRKY_LAST_NAME.toString(), "");
            } else {
                innerJSON.put(FRKY_KEYS.FRKY_LAST_NAME.toString(), freakyProfile.getLAST_NAME());
            }
            if (isNull(freakyProfile.getEMAIL())) {
                innerJSON.put(FRKY_KEYS.FRKY_EMAIL_ID.toString(), "");
            } else {
                innerJSON.put(FRKY_KEYS.FRKY_EMAIL_ID.toString(), freakyProfile.getEMAIL());
            }

            if (isNull(freakyProfile.getCOUNTRY())) {
                innerJSON.put(FRKY_KEYS.FRKY_COUNTRY.toString(), "");
            } else {
                innerJSON.put(FRKY_KEYS.FRKY_COUNTRY.toString(), freakyProfile.getCOUNTRY());
            }
            if (isNull(freakyProfile.getBIRTH_DATE())) {
                innerJSON.put(FRKY_KEYS.FRKY_BIRTH_DATE.toString(), "");
            } else {
                innerJSON.put(FRKY_KEYS.FRKY_BIRTH_DATE.toString(), freakyProfile.getBIRTH_DATE());
            }
            if (isNull(freakyProfile.getMOBILE_NUMBER())) {
                innerJSON.put(FRKY_KEYS.FRKY_MOBILE_NO.toString(), "");
            } else {
                innerJSON.put(FRKY_KEYS.FRKY_MOBILE_NO.toString(), freakyProfile.getMOBILE_NUMBER());
            }
            // Gender is the only field put without an empty check; JSONObject.put with a null
            // value removes the key, so a null gender leaves it out of the payload.
            innerJSON.put(FRKY_KEYS.FRKY_GENDER.toString(), freakyProfile.getGENDER());
            if (isNull(freakyProfile.getABOUT_ME())) {


                innerJSON.put(FRKY_KEYS.FRKY_ABOUT_ME.toString(), "");
            } else {

                innerJSON.put(FRKY_KEYS.FRKY_ABOUT_ME.toString(), freakyProfile.getABOUT_ME());
            }

            innerJSON.put(FRKY_KEYS.FRKY_ACCEPT_DECLINE_STATUS.toString(), "0");
            requestJSON.put(FRKY_KEYS.FRKY_REQUEST.toString(), innerJSON);


        } catch (JSONException e) {

        }
        // If a put throws, the catch skips the remaining fields and the partly filled object is
        // still published here.
        FetchDataService.getSingletonInstance().publishFriendrequest(requestedUsers.get(position).getUsername(), requestJSON);
    }


    /**
     * The request's tag chooses the branch; tags other than these two are ignored.
     */
    @Override
    public void onSucess(JsonObjectRequest jsonObjectRequest, Object responce) {

        switch (jsonObjectRequest.getTag().toString()) {
            case "USERLIST":

                // The parsed reply is read from ModelClass's static holder rather than from the
                // responce argument.
                freakyResponse = ModelClass.getWebAPIResponce().getFrky_response();

                if (freakyResponse != null) {
                    updateUsersList();


                }

                break;
            case "SEND_FRIEND_REQUEST":
                // The local Friends row copies the target user's details from the requested list at
                // pos, marked with accept status "0" and stamped with the current formatted time.
                Friends friends = new Friends();
                friends.setFROM_USERNAME(appPreference.getUserName());
                friends.setTO_USERNAME(requestedUsers.get(pos).getUsername());
                friends.setPROFILE_PICTURE(requestedUsers.get(pos).getProfilePicture());
                friends.setACCEPT_STATUS("0");
                friends.setABOUT_ME(requestedUsers.get(pos).getAboutMe());
                friends.setBIRTH_DATE(requestedUsers.get(pos).getBirthDate());
                friends.setFIRST_NAME(requestedUsers.get(pos).getFirstName());
                friends.setLAST_NAME(requestedUsers.get(pos).getLastName());
                friends.setMOBILE_NUMBER(requestedUsers.get(pos).getMobileNumber());
                friends.setEMAIL(requestedUsers.get(pos).getEmailID());
                friends.setCOUNTRY(requestedUsers.get(pos).getCountry());
                friends.setGENDER(requestedUsers.get(pos).getGender());
                friends.setTIMESTAMP(AppDate.getFormatedDate(System.currentTimeMillis()));
                FriendsRepository.insertOrUpdate(AppController.getAppContext(), friends);
                // Order: save the friend locally, publish the request payload, rebuild the list
                // from the last search reply, then hide the dialog opened in itemClicked.
                publishFriendRequest(pos);
                updateUsersList();
                updateProgressDialog(this, false);
                break;
        }
    }

    /**
     * Shows the list, resets the search box gravity, and swaps in a new adapter and click listener
     * when the reply holds a user list. If that list is null, frkyUserLists becomes null and the
     * previous adapter stays.
     */
    private void updateUsersList() {
        recyclerView.setVisibility(View.VISIBLE);
        linearLayout.setGravity(Gravity.NO_GRAVITY);
        frkyUserLists = freakyResponse.getFrky_success().getFrkyUserLists();
        if (frkyUserLists != null) {
            listItemAdapter = new FindFriendAdapter(getApplicationContext(), frkyUserLists);
            listItemAdapter.setClickListener(this);
            if (recyclerView != null) {
                recyclerView.setAdapter(listItemAdapter);
            }
        }

        // A new layout manager is set on every call, and the divider decoration is replaced
        // rather than added again.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.removeItemDecoration(itemDecoration);
        itemDecoration = new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * A failure only hides the progress dialog; the list and pos stay as they were.
     */
    @Override
    public void onFail(String errorMsg) {

        updateProgressDialog(this, false);
    }

    /**
     * The dialog fragment is created on first use and reused afterwards. A show request calls
     * removeCustomDialog before showCustomDialog, and a hide request only calls
     * removeCustomDialog.
     */
    public void updateProgressDialog(FragmentActivity fragmentActivity, boolean status) {

        if (progressDialogFragment == null) {
            progressDialogFragment = new CustomProgressDialogFragment();

        }
        if (status)
        {
            progressDialogFragment.removeCustomDialog(fragmentActivity);
            progressDialogFragment.showCustomDialog(fragmentActivity);
        }

        else
        {
            progressDialogFragment.removeCustomDialog(fragmentActivity);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        FragmentManager fm = getSupportFragmentManager();

        // The dialog is saved into the state bundle under CLASSTAG only when it exists and the
        // fragment manager currently holds a fragment with that tag.
        if (progressDialogFragment != null && fm.findFragmentByTag(CustomProgressDialogFragment.CLASSTAG) != null) {
            fm.putFragment(outState, CustomProgressDialogFragment.CLASSTAG,
                    progressDialogFragment);
        }
    }

    /**
     * Returns a new object whose token and secret keys both hold empty strings; json nests it
     * under FRKY_TOKEN_SECRET.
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

    /**
     * True for null or zero length through TextUtils.isEmpty; a string of spaces counts as
     * present.
     */
    private static boolean isNull(String s) {

        return TextUtils.isEmpty(s);
    }
}
