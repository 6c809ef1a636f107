/*
 * Places an outgoing call on the session held by CallSchedular and shows its in-call screen.
 * onCreate turns on audio and video, starts the call with this user's name as a parameter, and
 * loops a beep while dialing. A broadcast receiver, registered only between onResume and onPause,
 * reads numeric codes. Some codes switch the screen from the dialing view to the video layout;
 * others hang up and finish. The video-track callbacks attach local and remote tracks to two
 * views, and the buttons toggle speaker, microphone, video and camera on the same session.
 */
package app.rentafen.com.freakyMessenger.videonaudio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.schedular.CallSchedular;
import app.rentafen.com.freakyMessenger.utils.AppPreference;
import app.rentafen.com.freakyMessenger.utils.Utility;

import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.view.QBGLVideoView;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;
import com.quickblox.videochat.webrtc.view.VideoCallBacks;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.VideoRenderer;

public class CommunicationConnect extends Activity implements QBRTCClientVideoTracksCallbacks,View.OnClickListener {
    ImageButton speaker,mic,video,camera,disconnect,disconnetanother;
    /**
     * Each flag holds the last button state, so the next tap takes the other branch; all start
     * false, and isVideo true means video is turned off.
     */
    boolean isSpeaker = false,isMicOff=false,isVideo = false,isCamera = false;
    TextView calling=null,textAudio=null;
    private CameraState cameraState = CameraState.NONE;
    QBGLVideoView remoteVideoView = null,localVideoView = null;
    LinearLayout biglayout = null,dialingLayout=null;
    /**
     * Looping beep player, null whenever nothing is playing, which lets stopOutBeep run more than
     * once without touching a released player.
     */
    MediaPlayer ringtone =null;
    /**
     * Callee name from the "USERNAME" extra, kept for the busy and no-answer messages in the
     * receiver.
     */
    String username = null;
    private enum CameraState {NONE, DISABLED_FROM_USER, ENABLED_FROM_USER}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LISTACTME","SAMPLEUSER");

        // These flags let the call screen show over the lock screen, wake the display and keep it
        // on for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_communication_connect_screen);
        String callee = getIntent().getStringExtra("USERNAME");
        username = callee;
        AppPreference appPreference = new AppPreference(this);
        // The call parameters carry this user's own name from AppPreference, under the same
        // "USERNAME" key the callee name arrived with.
        Map<String,String> params = new HashMap<String,String>();
        params.put("USERNAME",appPreference.getUserName());
        // Audio and video are switched on before startCall, so the call begins with both; the
        // session is fetched from CallSchedular on each use and never stored here.
        CallSchedular.getQbrtcSession().setVideoEnabled(true);
        CallSchedular.getQbrtcSession().setAudioEnabled(true);
        CallSchedular.getQbrtcSession().startCall(params);

        // The beep loops until stopOutBeep runs: on hang-up, on any handled broadcast code, or in
        // onDestroy.
        startOutBeep();
        remoteVideoView = ( QBGLVideoView ) findViewById( R.id.remoteVideoView1 );
        localVideoView = ( QBGLVideoView ) findViewById( R.id.localVideoView1 );
        speaker = findViewById(R.id.speaker);
        calling = findViewById(R.id.calling);
        textAudio = findViewById(R.id.textAudio);
        mic = findViewById(R.id.mic);
        video = findViewById(R.id.video);
        camera = findViewById(R.id.camera);
        disconnect = findViewById(R.id.disconnect);
        disconnetanother = findViewById(R.id.disconnectother);
        biglayout = findViewById(R.id.biglayout);
        dialingLayout = findViewById(R.id.anotheriglayout);
        speaker.setOnClickListener(this);
        mic.setOnClickListener(this);
        disconnect.setOnClickListener(this);
        disconnetanother.setOnClickListener(this);
        video.setOnClickListener(this);
        camera.setOnClickListener(this);
        // Both video views and the video layout start hidden; only code 1007 shows them, so until
        // then the screen shows the "Calling ..." text.
        localVideoView.setVisibility(View.GONE);
        remoteVideoView.setVisibility(View.GONE);
        biglayout.setVisibility(View.GONE);
        textAudio.setText("Calling " + callee + "...");
        Log.d("LISTACTME","TESTME "+ CallSchedular.getQbrtcSession().getConferenceType().getValue() +" "+ QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO.getValue());
        // Registers this activity for track callbacks from the shared client; onDestroy removes
        // it, so the two calls must stay paired.
        QBRTCClient.getInstance().addVideoTrackCallbacksListener(this);
        calling.setText(callee);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onLocalVideoTrackReceive(QBRTCSession qbrtcSession, final QBRTCVideoTrack qbrtcVideoTrack) {
        Log.d("LISTACTME","Communication onLocalVideoTrack11");
        // View calls must run on the UI thread, and runOnUiThread posts this work unless the
        // callback is already on it; the renderer is added to the track before the view is bound
        // to it.
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if ( localVideoView != null ) {
                    Log.d("LISTACTME","Communication onLocalVideoTrack11"+"adasdas");
                    VideoRenderer localvideo = new VideoRenderer( new VideoCallBacks( localVideoView, QBGLVideoView.Endpoint.LOCAL ) );
                    qbrtcVideoTrack.addRenderer( localvideo );
                    localVideoView.setVideoTrack( qbrtcVideoTrack , QBGLVideoView.Endpoint.LOCAL);
                }
            }
        } );
    }

    @Override
    public void onRemoteVideoTrackReceive(QBRTCSession qbrtcSession, final QBRTCVideoTrack qbrtcVideoTrack, Integer integer) {
        Log.d("LISTACTME","Communication onRemoteVideoTrack1");
        // Same steps for the remote track, bound with the REMOTE endpoint; the Integer argument is
        // not used.
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if ( remoteVideoView != null ) {
                    Log.d("LISTACTME","Communication onRemoteVideoTrack1"+"fsdfsdsdf");
                    VideoRenderer remouteRenderer = new VideoRenderer( new VideoCallBacks( remoteVideoView, QBGLVideoView.Endpoint.REMOTE ) );
                    qbrtcVideoTrack.addRenderer( remouteRenderer );
                    remoteVideoView.setVideoTrack( qbrtcVideoTrack, QBGLVideoView.Endpoint.REMOTE );
                }
            }
        } );
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.speaker:
                // Both branches call switchAudioOutput, and the flag only picks the icon. The
                // first tap sets isSpeaker true, shows speakeron and switches output once; the
                // second tap restores phonespeaker and switches back.
                if(isSpeaker == true){
                    isSpeaker = false;
                    speaker.setImageResource(R.drawable.phonespeaker);
                    CallSchedular.getQbrtcSession().switchAudioOutput();
                }else{
                    isSpeaker = true;
                    speaker.setImageResource(R.drawable.speakeron);
                    CallSchedular.getQbrtcSession().switchAudioOutput();
                }
                break;
            case R.id.mic:
                // isMicOff true means the session's audio is disabled; each tap flips it and calls
                // setAudioEnabled with the opposite value.
                if(isMicOff == true){
                    isMicOff = false;
                    mic.setImageResource(R.drawable.mic);
                    CallSchedular.getQbrtcSession().setAudioEnabled(true);
                }else{
                    isMicOff = true;
                    mic.setImageResource(R.drawable.micoff);
                    CallSchedular.getQbrtcSession().setAudioEnabled(false);
                }
                break;
            case R.id.video:
                // isVideo true means video is off. On the first tap the flag goes from false to
                // true, both views hide, the session stops video and textAudio reads "Voice Call".
                // The next tap reverses all of this.
                if(isVideo == true){
                    isVideo = false;
                    video.setImageResource(R.drawable.video);
                    remoteVideoView.setVisibility(View.VISIBLE);
                    localVideoView.setVisibility(View.VISIBLE);
                    textAudio.setVisibility(View.GONE);
                    CallSchedular.getQbrtcSession().setVideoEnabled(true);
                }else{
                    isVideo = true;
                    video.setImageResource(R.drawable.novideo);
                    remoteVideoView.setVisibility(View.GONE);
                    localVideoView.setVisibility(View.GONE);
                    CallSchedular.getQbrtcSession().setVideoEnabled(false);
                    textAudio.setVisibility(View.VISIBLE);
                    textAudio.setText("Voice Call");
                }
                break;
            case R.id.camera:
                // Both branches call switchCapturePosition with an empty completion callback;
                // isCamera only chooses between the switchcam and switchback icons.
                if(isCamera == true){
                    isCamera = false;
                    camera.setImageResource(R.drawable.switchcam);
                    CallSchedular.getQbrtcSession().switchCapturePosition(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }else{
                    isCamera = true;
                    camera.setImageResource(R.drawable.switchback);
                    CallSchedular.getQbrtcSession().switchCapturePosition(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
                break;
            case R.id.disconnect:
                // The beep stops first, then the session hangs up with no extra parameters. inCall
                // is still cleared after finish(), because finish only schedules the activity to
                // close.
                stopOutBeep();
                CallSchedular.getQbrtcSession().hangUp(new HashMap<String, String>());
                finish();
                CallSchedular.inCall = false;
                break;
            // The second disconnect button ends the call in the same steps.
            case R.id.disconnectother:
                stopOutBeep();
                CallSchedular.getQbrtcSession().hangUp(new HashMap<String, String>());
                finish();
                CallSchedular.inCall = false;
                break;
        }
    }

    @Override
    public void onBackPressed() {
    }

    // Call events arrive as a numeric "CODE" extra
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // A missing or non-numeric "CODE" extra makes parseInt throw NumberFormatException, and
        // the event is dropped; codes not listed fall through the switch and do nothing.
        @Override
        public void onReceive(Context context, Intent intent) {
            int code = 0;
            try {
                code = Integer.parseInt(intent.getStringExtra("CODE"));
            } catch (NumberFormatException e) {
                return;
            }
            switch (code){
                // Only stops the beep, sets "Disconnecting..." and clears inCall; the activity
                // stays open until another code or a button finishes it.
                case 1001:
                    stopOutBeep();
                    calling.setText("Disconnecting...");
                    CallSchedular.inCall = false;
                    break;
                case 1002:
                    stopOutBeep();
                    CallSchedular.getQbrtcSession().hangUp(new HashMap<String, String>());
                    finish();
                    CallSchedular.inCall = false;
                    break;
                case 1003:
                    stopOutBeep();
                    CallSchedular.getQbrtcSession().hangUp(new HashMap<String, String>());
                    finish();
                    CallSchedular.inCall = false;
                    break;
                // Ends the call like 1002 and 1003, but first shows "<callee> is busy"; 1005 does
                // the same with a no-answer message.
                case 1004:
                    Utility.showMessage(username+" is busy");
                    stopOutBeep();
                    CallSchedular.getQbrtcSession().hangUp(new HashMap<String, String>());
                    finish();
                    CallSchedular.inCall = false;
                    break;
                case 1005:
                    stopOutBeep();
                    Utility.showMessage(username+" is not answering");
                    CallSchedular.getQbrtcSession().hangUp(new HashMap<String, String>());
                    finish();
                    CallSchedular.inCall = false;
                    break;
                // Stops the beep and swaps the dialing layout for the video layout with both views
                // visible; the call continues.
                case 1007:
                    stopOutBeep();
                    localVideoView.setVisibility(View.VISIBLE);
                    remoteVideoView.setVisibility(View.VISIBLE);
                    biglayout.setVisibility(View.VISIBLE);
                    dialingLayout.setVisibility(View.GONE);
                    textAudio.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the registration in onResume, since unregistering a receiver that is not
        // registered throws IllegalArgumentException; codes sent while the activity is paused are
        // not received.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(CallSchedular.BROADCAST_ACTION);
        // From API 33, a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the beep here covers a destroy that no hang-up path preceded; removing the
        // listener stops track callbacks from reaching this activity's views.
        stopOutBeep();
        QBRTCClient.getInstance().removeVideoTrackCallbacksListener(this);
    }

    private void startOutBeep() {

        // MediaPlayer.create returns a prepared player, so start can follow at once; looping keeps
        // the beep going until stopOutBeep.
        ringtone = MediaPlayer.create(CommunicationConnect.this, R.raw.beep);
        ringtone.setLooping(true);
        ringtone.start();
    }
    public void stopOutBeep() {

        // Stop errors are logged and ignored, so release still runs and the field is cleared;
        // later calls then find null and do nothing.
        if (ringtone != null) {
            try {
                ringtone.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ringtone.release();
            ringtone = null;
        }
    }
}
