/*
 * Forwards results from an Android ResultReceiver to a listener that can be set or replaced at any
 * time, on the supplied Handler's thread when one is given.
 */
package com.zoho.support;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class CallbackResultReceiver extends ResultReceiver {

    private ResultListener listener;

    public interface ResultListener {
        void onResult(int  resultCode, Bundle resultData);
    }

    public CallbackResultReceiver(Handler handler) {
        super(handler);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that arrive while no listener is set are dropped, not queued.
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }
}
