package com.zoho.zanalytics;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.zoho.zanalytics.corePackage.Engine;
import com.zoho.zanalytics.corePackage.EngineFailure;
import com.zoho.zanalytics.corePackage.Valves;

/**
 * The engine of shake for feedback: it owns the accelerometer listener that opens the feedback
 * dialog when the user shakes the device, and the look of that dialog.
 */
class ShakeForFeedbackEngine extends Engine {

    static ShakeDetector mShakeDetector;
    static SensorManager mSensorManager;
    static Sensor mAccelerometer;
    static int feedbackTheme = 0;
    static int feedbackTextColor = 0;
    static AlertDialog.Builder builder;
    static AlertDialog alertDialog;

    static void createEngine() {
        Singleton.shakeForFeedbackEngine = new ShakeForFeedbackEngine();
    }

    @Override
    protected void startEngine(Application app, Valves valves) throws EngineFailure {
        super.startEngine(app, valves);
    }

    /** Sets up the shake listener; it listens while shake for feedback is on. */
    void shakeDetectorInitialization() {
        if (mShakeDetector != null) {
            return;
        }
        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                ShakeDialog.show();
            }
        });
        if (ShakeForFeedback.isShakeForFeedbackOn()) {
            mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
}
