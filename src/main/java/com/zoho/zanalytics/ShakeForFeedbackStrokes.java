/*
 * Registers the shake detector with the accelerometer when an activity resumes and unregisters it
 * when one pauses, so sensor events come in only while an activity is in front. The detector,
 * sensor manager and accelerometer are static fields of ShakeForFeedbackEngine. While the detector
 * is null, both callbacks do nothing.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.hardware.SensorManager;

import com.zoho.zanalytics.corePackage.Valves;

/**
 * Listens for shakes only while an activity of the app is in the foreground and shake for
 * feedback is on.
 */
class ShakeForFeedbackStrokes implements Valves {

    static void createStrokes() {
        Singleton.feedbackStrokes = new ShakeForFeedbackStrokes();
    }

    @Override
    public void started(Activity activity) {
    }

    @Override
    public void resumed(Activity activity) {
        if (ShakeForFeedbackEngine.mShakeDetector != null && ShakeForFeedback.isShakeForFeedbackOn()) {
            ShakeForFeedbackEngine.mSensorManager.registerListener(ShakeForFeedbackEngine.mShakeDetector,
                    ShakeForFeedbackEngine.mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void paused(Activity activity) {
        // The on flag is not checked here, so turning shake off while an activity is in front
        // still unregisters at its next pause.
        if (ShakeForFeedbackEngine.mShakeDetector != null) {
            ShakeForFeedbackEngine.mSensorManager.unregisterListener(ShakeForFeedbackEngine.mShakeDetector);
        }
    }

    @Override
    public void stopped(Activity activity) {
    }
}
