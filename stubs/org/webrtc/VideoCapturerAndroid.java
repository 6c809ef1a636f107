// Stand-in for WebRTC (not served): the camera capturer; there is no camera, so no camera errors.
package org.webrtc;

public class VideoCapturerAndroid {
    public interface CameraErrorHandler {
        void onCameraError(String description);
    }
}
