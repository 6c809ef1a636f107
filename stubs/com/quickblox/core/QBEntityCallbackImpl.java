// Stand-in for the QuickBlox SDK (not served): the callback every request of the stand-in answers, on the calling thread.
package com.quickblox.core;

import android.os.Bundle;

import java.util.List;

public class QBEntityCallbackImpl<T> {
    public void onSuccess(T result, Bundle params) {
    }

    public void onSuccess() {
    }

    public void onError(List<String> errors) {
    }
}
