/*
 * Full-screen call screen, woken over the lock screen, for an incoming call (TYPE 0) or an
 * outgoing call (TYPE 1) on the shared session held by CallSchedular. An incoming call rings or
 * vibrates according to the ringer mode and hangs up by itself after 20 seconds. Accepting it
 * hands over to CommunicationScreen. An outgoing call starts the session and loops a beep. After
 * that, broadcasts carrying a CODE extra decide how the screen ends. The ringtone field is shared
 * by the incoming ringtone and the outgoing beep, and most exit paths reset CallSchedular.inCall
 * to false.
 */
package app.rentafen.com.freakyMessenger.videonaudio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.schedular.CallSchedular;
import app.rentafen.com.freakyMessenger.utils.AppPreference;
import app.rentafen.com.freakyMessenger.utils.Utility;

import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

import java.util.HashMap;
import java.util.Map;

public class ShowScreen extends Activity implements QBRTCClientVideoTracksCallbacks, View.OnClickListener {
    /**
     * Holds the default ringtone for incoming calls or the looping beep for outgoing ones. After
     * stopping, it is released and set to null, so later cleanup calls skip it.
     */
    MediaPlayer ringtone = null;
    Vibrator vibrator = null;
    /**
     * Created only for incoming calls and null for outgoing ones, which is why the disconnect path
     * checks it.
     */
    CountDownTimer countDownTimer = null;
    TextView calling = null, titledown;
    String username = null;
    /**
     * Registered in onResume and unregistered in onPause, so only broadcasts sent while the screen
     * is in the foreground reach it.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender must put CODE as a numeric string, because Integer.parseInt throws on
            // null or non-digit text.
            int code = Integer.parseInt(intent.getStringExtra("CODE"));


            // Codes not listed below are ignored.
            switch (code) {
                // Only updates the labels and clears inCall. The screen stays open until another
                // event or a button ends it.
                case 1001:
                    calling.setVisibility(View.INVISIBLE);
                    titledown.setText("Disconnecting...");
                    CallSchedular.inCall = false;
                    break;
                // Stops the ringtone and vibration started by the incoming path, hangs up and
                // closes the screen.
                case 1002:
                    CallSchedular.getQbrtcSession().hangUp(new HashMap<String, String>());
                    if (ringtone != null) {
                        ringtone.stop();
                        ringtone.release();
                        ringtone = null;
                    }

                    if (vibrator != null) {
                        vibrator.cancel();
                        vibrator = null;
                    }

                    finish();
                    CallSchedular.inCall = false;
                    break;
                // The next three codes stop the outgoing beep, hang up and close. The second and
                // third also show a message naming the other user.
                case 1003:
                    stopOutBeep();
                    CallSchedular.getQbrtcSession().hangUp(new HashMap<String, String>());
                    finish();
                    CallSchedular.inCall = false;
                    break;
                case 1004:
                    Utility.showMessage(username + " is busy");
                    stopOutBeep();
                    CallSchedular.getQbrtcSession().hangUp(new HashMap<String, String>());
                    finish();
                    CallSchedular.inCall = false;
                    break;
                case 1005:
                    stopOutBeep();
                    Utility.showMessage(username + " is not answering");
                    CallSchedular.getQbrtcSession().hangUp(new HashMap<String, String>());
                    finish();
                    CallSchedular.inCall = false;
                    break;
                // Hands the same username to CommunicationScreen without hanging up or clearing
                // inCall, so the call carries on there.
                case 1006:
                    stopOutBeep();
                    Intent in = new Intent(getApplicationContext(), CommunicationScreen.class);
                    in.putExtra("USERNAME", username);
                    startActivity(in);
                    finish();
                    break;
            }
        }
    };
    int type = 0; // 0 --> Incomming Call And 1 --> Putting out call

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the screen show over the lock screen, wake the display and keep it on
        // while the call is pending.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        username = getIntent().getStringExtra("USERNAME");
        // A missing TYPE extra defaults to 0 and is treated as an incoming call.
        type = getIntent().getIntExtra("TYPE", 0);

        setContentView(R.layout.activity_show_screen);

        ImageButton connect = findViewById(R.id.receive);
        ImageButton disconnect = findViewById(R.id.disconnect);
        connect.setOnClickListener(this);
        disconnect.setOnClickListener(this);

        AppPreference appPreference = new AppPreference(this);

        calling = findViewById(R.id.callingname);
        titledown = findViewById(R.id.titledown);

        if (type == 0) {

            calling.setText(username);

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Normal mode gets ringtone and vibration, vibrate mode gets vibration only, and
            // silent mode gets neither. The 20-second timer runs in every case.
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = MediaPlayer.create(this, ringtoneUri);
                // MediaPlayer.create returns null when it cannot prepare the URI, hence the guard.
                if (ringtone != null) ringtone.start();

                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // The repeat index is 1: wait 0 ms, vibrate 1000 ms, pause 1000 ms, then loop from
                // index 1. The result is one second on and one second off until cancel() is
                // called.
                long[] pattern = {0, 1000, 1000};

                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(pattern, 1);
                }
            } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                long[] pattern = {0, 1000, 1000};

                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(pattern, 1);
                }
            }

            // Runs 20000 ms with empty 1000 ms ticks. Only onFinish matters: an incoming call
            // still unanswered after 20 seconds is hung up and the screen closes.
            countDownTimer = new CountDownTimer(20000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    CallSchedular.getQbrtcSession().hangUp(new HashMap<String, String>());
                    if (ringtone != null) {
                        ringtone.stop();
                        ringtone.release();
                        ringtone = null;
                    }

                    if (vibrator != null) {
                        vibrator.cancel();
                    }

                    finish();
                    CallSchedular.inCall = false;
                }
            };
            countDownTimer.start();
        } else {
            calling.setText("Calling...");
            titledown.setText(username);

            // The outgoing side hides the accept button, leaving only disconnect.
            connect.setVisibility(View.GONE);

            Map<String, String> userInfo = new HashMap<>();
            // The caller's stored user name travels with the call start as the USERNAME user-info
            // entry.
            userInfo.put("USERNAME", appPreference.getUserName());

            // Video and audio are enabled on the session before startCall.
            CallSchedular.getQbrtcSession().setVideoEnabled(true);
            CallSchedular.getQbrtcSession().setAudioEnabled(true);

            CallSchedular.getQbrtcSession().startCall(userInfo);

            // The beep loops until stopOutBeep runs from a broadcast, from onDestroy, or until the
            // disconnect button releases the player.
            startOutBeep();
        }
    }


    /**
     * Both video-track callbacks only log. This screen attaches no track to a view.
     */
    @Override
    public void onLocalVideoTrackReceive(QBRTCSession qbrtcSession, QBRTCVideoTrack qbrtcVideoTrack) {
        Log.d("LISTACTME", "onLocalVideoTrack1");
    }

    @Override
    public void onRemoteVideoTrackReceive(QBRTCSession qbrtcSession, QBRTCVideoTrack qbrtcVideoTrack, Integer integer) {
        Log.d("LISTACTME", "onRemoteVideoTrack1");
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.receive:
                // Only incoming calls show this button, so the timer exists here. Cancelling it
                // matters because a CountDownTimer outlives finish() and would otherwise hang up
                // the accepted call 20 seconds after it started.
                countDownTimer.cancel();
                if (ringtone != null) {
                    ringtone.stop();
                    ringtone.release();
                    ringtone = null;
                }

                if (vibrator != null) {
                    vibrator.cancel();
                }

                // Accepts with the session's own user info, then continues the call in
                // CommunicationScreen.
                CallSchedular.getQbrtcSession().acceptCall(CallSchedular.getQbrtcSession().getUserInfo());
                Intent in = new Intent(getApplicationContext(), CommunicationScreen.class);
                in.putExtra("USERNAME", username);
                startActivity(in);
                finish();
                break;
            case R.id.disconnect:

                if (countDownTimer != null) countDownTimer.cancel();

                if (ringtone != null) {
                    ringtone.stop();
                    ringtone.release();
                    ringtone = null;
                }

                if (vibrator != null) {
                    vibrator.cancel();
                }

                // An incoming call is rejected, while an outgoing one is hung up.
                if (type == 0) CallSchedular.getQbrtcSession().rejectCall(new HashMap<String, String>());
                else CallSchedular.getQbrtcSession().hangUp(new HashMap<String, String>());

                finish();
                CallSchedular.inCall = false;
                break;
        }
    }

    // Back is ignored so the call screen can only be left via its buttons or call events
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is never registered twice.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter displayEventFilter = new IntentFilter(CallSchedular.BROADCAST_ACTION);
        // From API 33 the RECEIVER_NOT_EXPORTED flag is passed, so broadcasts from other apps
        // cannot reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, displayEventFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, displayEventFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Catches any exit that skipped the buttons. Because the field is shared, stopOutBeep also
        // releases an incoming ringtone here.
        if (countDownTimer != null) countDownTimer.cancel();
        stopOutBeep();
        if (vibrator != null) vibrator.cancel();
    }

    private void startOutBeep() {
        // Called only on the outgoing path, where ringtone is still null, so nothing is
        // overwritten.
        ringtone = MediaPlayer.create(this, R.raw.beep);
        ringtone.setLooping(true);
        ringtone.start();
    }

    public void stopOutBeep() {
        if (ringtone != null) {
            // stop() throws IllegalStateException when the player is not in a stoppable state.
            // Catching it lets release() and the reset to null still run.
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
