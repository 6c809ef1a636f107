// Stand-in for the QuickBlox SDK (not served): an error of a call session.
package com.quickblox.videochat.webrtc;

public class QBRTCException extends Exception {
}
