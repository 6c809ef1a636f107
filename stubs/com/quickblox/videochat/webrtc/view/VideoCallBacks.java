// Stand-in for the QuickBlox SDK (not served): renderer callbacks drawing into a QBGLVideoView.
package com.quickblox.videochat.webrtc.view;

import org.webrtc.VideoRenderer;

public class VideoCallBacks implements VideoRenderer.Callbacks {
    public VideoCallBacks(QBGLVideoView view, QBGLVideoView.Endpoint endpoint) {
    }
}
