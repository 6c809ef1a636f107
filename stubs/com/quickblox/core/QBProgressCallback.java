// Stand-in for the QuickBlox SDK (not served): transfer progress of QBContent, 0 to 100.
package com.quickblox.core;

public interface QBProgressCallback {
    void onProgressUpdate(int progress);
}
