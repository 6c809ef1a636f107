// Stand-in for the QuickBlox SDK (not served): a signalling channel to one peer.
package com.quickblox.chat;

public interface QBSignaling {
}
