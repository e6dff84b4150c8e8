package com.zoho.support;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the result that a service sends back (a status code and its bundle) to the delegate that
 * started the request, on the handler's thread.
 */
public class ZohoSupportResultReceiver extends ResultReceiver {

    public interface ZohoSupportResultReceiverDelegate {
        void didReceiveResult(int resultCode, Bundle resultData);
    }

    private ZohoSupportResultReceiverDelegate delegate;

    public ZohoSupportResultReceiver(Handler handler) {
        super(handler);
    }

    public void setDelegate(ZohoSupportResultReceiverDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that arrive while no delegate is set are dropped.
        if (delegate != null) {
            delegate.didReceiveResult(resultCode, resultData);
        }
    }
}
