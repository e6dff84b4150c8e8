package com.zoho.zanalytics;

import android.app.Activity;

import com.zoho.zanalytics.corePackage.Engine;
import com.zoho.zanalytics.corePackage.Valves;

import java.util.Timer;
import java.util.TimerTask;

/**
 * What analytics does with the app's lifecycle: a session runs from the first started activity to
 * the last stopped one, each resumed activity is a screen, and while the app is in the foreground a
 * sync runs every PrefWrapper.getSyncTime() ms. When the app goes to the background the session is
 * stored and sent.
 */
class StrokesImpl implements Valves {

    /** Set by ZAnalytics.dontShowModeAlert: no prompt is shown while the device is in demo mode. */
    boolean dontShowPrompt = false;
    private Timer timer;

    static void createStrokes() {
        Singleton.strokes = new StrokesImpl();
    }

    private boolean active() {
        return Singleton.engine != null && Singleton.engine.isStrokesRunning && ZAnalytics.isEnabled();
    }

    @Override
    public void started(Activity activity) {
        if (Engine.getTotalActivityCount() == 1 && active()) {
            SessionProcessor.startSession(activity);
            startTimelyTask();
        }
    }

    @Override
    public void resumed(Activity activity) {
        if (active() && Singleton.engine.screenTrackingEnabled) {
            ScreenProcessor.inScreen(activity);
        }
    }

    @Override
    public void paused(Activity activity) {
        if (active() && Singleton.engine.screenTrackingEnabled) {
            ScreenProcessor.outScreen(activity);
        }
    }

    @Override
    public void stopped(Activity activity) {
        if (Engine.getTotalActivityCount() <= 0) {
            stopTimelyTask();
            if (active()) {
                SessionProcessor.endSession(activity);
                new AppBgJobThread().start();
            }
        }
    }

    synchronized void startTimelyTask() {
        stopTimelyTask();
        long interval = PrefWrapper.getSyncTime();
        timer = new Timer("zanalytics-sync", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SyncTaskRunner.runSync();
            }
        }, interval, interval);
    }

    synchronized void stopTimelyTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
