// Stand-in for the QuickBlox SDK (not served): the signalling channel that carries call sessions.
package com.quickblox.chat;

public class QBWebRTCSignaling implements QBSignaling {
}
