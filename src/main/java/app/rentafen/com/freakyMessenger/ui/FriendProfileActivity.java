/*
 * Shows one friend's profile. It reads the friend name from the launching intent and loads the
 * matching Friends record for the logged-in user. It then fills in the picture, status text and
 * status icon. A progress dialog opens at the start of onCreate and closes once the picture is
 * set, either from a Volley image request or from the default drawable, or at once when no such
 * friend is stored. The video and audio buttons look up the friend's QuickBlox user by login,
 * open a WebRTC session with that one opponent, store it in CallSchedular's static fields and
 * start the call screen. The other buttons open the chat list or record the friend's username in
 * AppPreference.
 */
package app.rentafen.com.freakyMessenger.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.Friends;
import app.rentafen.com.freakyMessenger.database.FriendsRepository;
import app.rentafen.com.freakyMessenger.schedular.CallSchedular;
import app.rentafen.com.freakyMessenger.utils.AppPreference;
import app.rentafen.com.freakyMessenger.utils.CustomProgressDialogFragment;
import app.rentafen.com.freakyMessenger.utils.Utility;
import app.rentafen.com.freakyMessenger.videonaudio.CommunicationConnect;
import app.rentafen.com.freakyMessenger.videonaudio.ShowScreen;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.util.ArrayList;
import java.util.List;

public class FriendProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout videocall, audiocall, im;
    private TextView viewProfile, friendStatus;
    private Friends friend;
    private String friendName;
    private CustomProgressDialogFragment progressDialogFragment;
    public static final String TAG = FriendProfileActivity.class.getSimpleName();
    private ImageView friendProfileImage, friendStatusIcon;
    private TextView title;
    private AppPreference appPreference;
    private static String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_profile);
        // Created before the repository lookup, because getUserName supplies the owner of the
        // friend list being searched.
        appPreference = new AppPreference(this);
        friendStatus    = (TextView) findViewById(R.id.status_text_friend);
        friendStatusIcon  = (ImageView) findViewById(R.id.status_friend_Icon);
        friendProfileImage  = (ImageView) findViewById(R.id.friendProfileImage);
        viewProfile = (TextView) findViewById(R.id.viewFullProfile);
        videocall   = (LinearLayout) findViewById(R.id.videocall);
        audiocall   = (LinearLayout) findViewById(R.id.audiocall);
        im          = (LinearLayout) findViewById(R.id.im);
        viewProfile.setOnClickListener(this);
        audiocall.setOnClickListener(this);
        videocall.setOnClickListener(this);
        im.setOnClickListener(this);


        Toolbar toolbar = (Toolbar) findViewById(R.id.friendProfile);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow);
        title = (TextView) findViewById(R.id.toolbarText);
        // The dialog opens before any loading starts, and each branch below that sets the picture
        // closes it again.
        updateProgressDialog(FriendProfileActivity.this,true);
        // This name is used both for the title (a friend name x gives "x profile") and as the
        // login for the QuickBlox lookups in onClick.
        friendName = getIntent().getStringExtra("FRIEND_NAME");
        title.setText(friendName+" profile");

        // The lookup is keyed on both the logged-in user and the friend name. A null result leaves
        // the layout's defaults in place, skips all loading and closes the dialog.
        friend     = FriendsRepository.getFriendListForUser(FriendProfileActivity.this, appPreference.getUserName(), friendName);
        if(friend!=null) {
            // A remote fetch happens only for a non-null, non-empty value other than the "N/A"
            // marker. Every other value goes straight to the default image.
            if (friend.getPROFILE_PICTURE() != null && !(friend.getPROFILE_PICTURE().isEmpty()) && !friend.getPROFILE_PICTURE().equals("N/A")) {

                // Passing 0 for both maximum width and height tells Volley not to scale the bitmap
                // down while decoding.
                ImageRequest imageRequest = new ImageRequest(friend.getPROFILE_PICTURE().toString(), new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // Volley delivers responses on the main thread, so the view can be updated
                        // directly here.
                        friendProfileImage.setImageBitmap(response);
                        updateProgressDialog(FriendProfileActivity.this, false);

                    }
                }, 0, 0, null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On failure the default drawable is used, so the dialog still closes and
                        // the screen never waits on a failed request.
                        friendProfileImage.setImageResource(R.drawable.profile_image);
                        updateProgressDialog(FriendProfileActivity.this, false);

                    }
                });

                AppController.getInstance().addToRequestQueue(imageRequest, "IMAGE_PROFILE_REQUEST");
            }
            else{
                friendProfileImage.setImageResource(R.drawable.profile_image);
                updateProgressDialog(FriendProfileActivity.this, false);
            }
            // The same status string is shown as text and mapped to an icon. A match needs the
            // exact spelling, case and punctuation, such as "Do not Disturb!". Any other value
            // keeps the layout's icon.
            friendStatus.setText(friend.getUSER_STATUS());
            switch (friend.getUSER_STATUS()) {
                case "Busy":
                    friendStatusIcon.setImageResource(R.drawable.busyicon);
                    break;
                case "Online":
                    friendStatusIcon.setImageResource(R.drawable.onlineicon1);
                    break;
                case "Offline":
                    friendStatusIcon.setImageResource(R.drawable.offlineicon1);
                    break;
                case "Away":
                    friendStatusIcon.setImageResource(R.drawable.awayicon1);
                    break;
                case "Do not Disturb!":
                    friendStatusIcon.setImageResource(R.drawable.donotdisturbicon);
                    break;
                case "Invisible":
                    friendStatusIcon.setImageResource(R.drawable.invisible);
                    break;
                default:
                    break;
            }
        } else {
            updateProgressDialog(FriendProfileActivity.this, false);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow is handled as a back press.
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
        finish(); //back button
    }

    @Override
    public void onClick(View v) {
        // Only the chat case uses this variable; each call branch builds its own intent inside its
        // callback.
        Intent in;
        switch(v.getId()) {
            case R.id.videocall:
                // The insetUP flag gates both call buttons. While it is false, the user only sees
                // a message and no lookup is made.
                if (!CallSchedular.insetUP) {
                    Utility.showMessage("Try again after sometime");
                }
                else {
                    // The lookup is asynchronous. The session is built only in onSuccess, so
                    // nothing starts if the login does not resolve.
                    QBUsers.getUserByLogin(friendName, new QBEntityCallbackImpl<QBUser>() {
                        @Override
                        public void onSuccess(QBUser qbUser, Bundle bundle) {


                            // The opponent list holds exactly one id, so the session is a
                            // one-to-one call with this friend.
                            List<Integer> opponents = new ArrayList<Integer>();
                            opponents.add(qbUser.getId());
                            QBRTCTypes.QBConferenceType qbConferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;
                            QBRTCSession newSessionWithOpponents = QBRTCClient.getInstance().createNewSessionWithOpponents(opponents, qbConferenceType);

                            // The session and the inCall flag go into shared static state before
                            // the call screen starts.
                            CallSchedular.qbrtcSession = newSessionWithOpponents;
                            CallSchedular.inCall =true;

                            Intent in = new Intent(getApplicationContext(), CommunicationConnect.class);
                            // The activity is started from the application context, which Android
                            // accepts only with FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP removes any
                            // activities stacked above an existing instance of the target.
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            in.putExtra("TYPE",1);
                            in.putExtra("USERNAME",friendName);
                            getApplicationContext().startActivity(in);


                        }

                        @Override
                        public void onError(List<String> errors) {
                            // The break leaves the loop after the first error, so at most one
                            // message is shown and an empty list shows nothing.
                            for(String error: errors){

                                Utility.showMessage(error);

                                break;
                            }
                        }
                    });

                }
                break;
            case R.id.audiocall:
                if (!CallSchedular.insetUP) {
                    Utility.showMessage("Try again after sometime");
                }
                else{

                    // Mirrors the video branch, except that it uses the audio conference type and
                    // launches ShowScreen instead of CommunicationConnect.
                    QBUsers.getUserByLogin(friendName, new QBEntityCallbackImpl<QBUser>() {
                        @Override
                        public void onSuccess(QBUser qbUser, Bundle bundle) {


                            List<Integer> opponents = new ArrayList<Integer>();
                            opponents.add(qbUser.getId());
                            QBRTCTypes.QBConferenceType qbConferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO;
                            QBRTCSession newSessionWithOpponents = QBRTCClient.getInstance().createNewSessionWithOpponents(opponents, qbConferenceType);

                            CallSchedular.qbrtcSession = newSessionWithOpponents;
                            CallSchedular.inCall =true;

                            Intent in = new Intent(getApplicationContext(), ShowScreen.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            in.putExtra("TYPE",1);
                            in.putExtra("USERNAME",friendName);

                            getApplicationContext().startActivity(in);


                        }

                        @Override
                        public void onError(List<String> errors) {
                            for (String error : errors) {

                                Utility.showMessage(error);

                                break;
                            }
                        }
                    });

                }
                break;
           // The chat list is started with no extras attached.
           case R.id.im:
                     appPreference.setTousername(friendName);
                     in = new Intent(getApplicationContext(), ChatListActivity.class);
                     startActivity(in);
                break;
            case R.id.viewFullProfile:
                // This only stores the friend's name (the TO_USERNAME the lookup matched) in
                // AppPreference; no screen is started from this branch.
                appPreference.setTousername(friendName);
                break;

            default:
                break;
        }

    }

    /**
     * The dialog fragment is created once and reused. On a true status it is removed before being
     * shown, so repeated calls do not stack two dialogs.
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
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        FragmentManager fm = getSupportFragmentManager();
        // The dialog fragment is saved only while it is attached under CLASSTAG, so the fragment
        // manager can restore that same instance.
        if(progressDialogFragment != null && fm.findFragmentByTag(CustomProgressDialogFragment.CLASSTAG)!= null){
            fm.putFragment(outState, CustomProgressDialogFragment.CLASSTAG, progressDialogFragment);
        }
    }

}
