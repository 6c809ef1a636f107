// Stand-in for WebRTC (not served): a renderer of a video track's frames; the stand-in's tracks carry none.
package org.webrtc;

public class VideoRenderer {
    public interface Callbacks {
    }

    public VideoRenderer(Callbacks callbacks) {
    }
}
