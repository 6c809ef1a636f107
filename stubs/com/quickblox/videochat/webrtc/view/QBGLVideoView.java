// Stand-in for the QuickBlox SDK (not served): the view a call's video is shown in; it stays blank.
package com.quickblox.videochat.webrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class QBGLVideoView extends View {
    public enum Endpoint {LOCAL, REMOTE}

    public QBGLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoTrack(QBRTCVideoTrack track, Endpoint endpoint) {
    }
}
