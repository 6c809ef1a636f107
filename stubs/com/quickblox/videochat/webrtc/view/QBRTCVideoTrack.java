// Stand-in for the QuickBlox SDK (not served): a video track; without camera or network it carries no frames.
package com.quickblox.videochat.webrtc.view;

import org.webrtc.VideoRenderer;

public class QBRTCVideoTrack {
    public void addRenderer(VideoRenderer renderer) {
    }
}
