// Stand-in for the QuickBlox SDK (not served): the video tracks of a connected video session.
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

public interface QBRTCClientVideoTracksCallbacks {
    void onLocalVideoTrackReceive(QBRTCSession session, QBRTCVideoTrack videoTrack);

    void onRemoteVideoTrackReceive(QBRTCSession session, QBRTCVideoTrack videoTrack, Integer userId);
}
