/*
 * Shows the controls for a call already held by CallSchedular's session, without starting the call
 * or playing a tone. For an audio conference, onCreate hides the video controls and views and
 * switches the audio output once. For other calls it registers for video tracks, which are bound
 * to the local and remote views on the UI thread. Buttons toggle speaker, microphone, view
 * visibility and camera, and a broadcast receiver, registered only between onResume and onPause,
 * hangs up and finishes on certain codes.
 */
package app.rentafen.com.freakyMessenger.videonaudio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.schedular.CallSchedular;

import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.view.QBGLVideoView;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;
import com.quickblox.videochat.webrtc.view.VideoCallBacks;

import java.util.HashMap;

import org.webrtc.VideoRenderer;

public class CommunicationScreen extends Activity implements QBRTCClientVideoTracksCallbacks,View.OnClickListener {
    ImageButton speaker,mic,video,camera,disconnect;
    /**
     * Each flag holds the last button state, so the next tap takes the other branch; isVideo true
     * means the video views are hidden.
     */
    boolean isSpeaker = false,isMicOff=false,isVideo = false,isCamera = false;
    TextView calling=null,textAudio=null;
    private CameraState cameraState = CameraState.NONE;
    QBGLVideoView remoteVideoView = null,localVideoView = null;
    private enum CameraState {NONE, DISABLED_FROM_USER, ENABLED_FROM_USER}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LISTACTME","SAMPLEUSER");
        // These flags let the screen show over the lock screen, turn the display on and keep it on
        // during the call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_communication_screen);
        String callee = getIntent().getStringExtra("USERNAME");
        remoteVideoView = ( QBGLVideoView ) findViewById( R.id.remoteVideoView1 );
        localVideoView = ( QBGLVideoView ) findViewById( R.id.localVideoView1 );
        speaker = findViewById(R.id.speaker);
        calling = findViewById(R.id.calling);
        textAudio = findViewById(R.id.textAudio);
        mic = findViewById(R.id.mic);
        video = findViewById(R.id.video);
        camera = findViewById(R.id.camera);
        disconnect = findViewById(R.id.disconnect);
        speaker.setOnClickListener(this);
        mic.setOnClickListener(this);
        disconnect.setOnClickListener(this);
        video.setOnClickListener(this);
        camera.setOnClickListener(this);
        // cameraState is still NONE here, so the test comes down to whether the session's
        // conference type has the audio type's value. For audio calls no track listener is
        // registered, so nothing is ever bound to the hidden views.
        if ( cameraState != CameraState.DISABLED_FROM_USER && CallSchedular.getQbrtcSession().getConferenceType().getValue() == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO.getValue()){
            video.setVisibility(View.GONE);
            camera.setVisibility(View.GONE);
            remoteVideoView.setVisibility(View.GONE);
            localVideoView.setVisibility(View.GONE);
            textAudio.setVisibility(View.VISIBLE);
            // Runs once here for audio calls; later speaker taps call it again.
            CallSchedular.getQbrtcSession().switchAudioOutput();
        }else{
            Log.d("LISTACTME","TESTME "+ CallSchedular.getQbrtcSession().getConferenceType().getValue() +" "+ QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO.getValue());
            // Registered only for non-audio calls; onDestroy removes it.
            QBRTCClient.getInstance().addVideoTrackCallbacksListener(this);
        }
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
        // callback is already on it; the renderer is added before the view is bound to the local
        // track.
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
        // Same steps for the remote track with the REMOTE endpoint; the Integer argument is
        // unused.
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
                // Both branches call switchAudioOutput, and the flag only picks the icon: the
                // first tap shows speakeron, the second restores phonespeaker.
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
                // This toggle only hides or shows the views and textAudio; it never calls
                // setVideoEnabled on the session.
                if(isVideo == true){
                    isVideo = false;
                    video.setImageResource(R.drawable.video);
                    remoteVideoView.setVisibility(View.VISIBLE);
                    localVideoView.setVisibility(View.VISIBLE);
                    textAudio.setVisibility(View.GONE);
                }else{
                    isVideo = true;
                    video.setImageResource(R.drawable.novideo);
                    remoteVideoView.setVisibility(View.GONE);
                    localVideoView.setVisibility(View.GONE);
                    textAudio.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.camera:
                // Each tap switches the capture camera with an empty completion callback; isCamera
                // only chooses the icon.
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
                // Hangs up with no extra parameters; inCall is still cleared after finish(), which
                // only schedules the close.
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
        @Override
        public void onReceive(Context context, Intent intent) {
            int code = 0;
            try {
                code = Integer.parseInt(intent.getStringExtra("CODE"));
            } catch (NumberFormatException e) {
                return;
            }
            switch (code){
                case 1001:
                    // Only updates the text and clears inCall; the activity stays open.
                    calling.setText("Disconnecting...");
                    CallSchedular.inCall = false;
                    break;
                // Codes 1002 and 1003 both hang up, finish and clear inCall, in that order.
                case 1002:
                    CallSchedular.getQbrtcSession().hangUp(new HashMap<String, String>());
                    finish();
                    CallSchedular.inCall = false;
                    break;
                case 1003:
                    CallSchedular.getQbrtcSession().hangUp(new HashMap<String, String>());
                    finish();
                    CallSchedular.inCall = false;
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the registration in onResume; broadcasts sent while the activity is
        // paused are not received.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(CallSchedular.BROADCAST_ACTION);
        // From API 33, a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to this app's broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the track listener so callbacks stop reaching this activity; for audio calls it
        // was never added.
        QBRTCClient.getInstance().removeVideoTrackCallbacksListener(this);
    }
}
