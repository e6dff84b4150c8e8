package com.zoho.zanalytics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * The engine's background thread. Messages: 7 the current user shares data with the email id, 8
 * anonymously; both register the consent with the server.
 */
class LPThread extends HandlerThread {

    static final int USER_WITH_ID = 7;
    static final int USER_ANONYMOUS = 8;

    Handler handler;

    LPThread(String name, int priority) {
        super(name, priority);
    }

    @Override
    public synchronized void start() {
        super.start();
        Looper looper = getLooper();
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == USER_WITH_ID || msg.what == USER_ANONYMOUS) {
                        SyncManager.registerCurrentUser(msg.what == USER_ANONYMOUS);
                    }
                } catch (Exception e) {
                    Utils.printError(e.getMessage());
                }
            }
        };
    }
}
