/*
 * Public static entry points for shake-to-feedback. init builds and starts the engine and strokes
 * once, then sets up the shake detector on every call. switchOn and switchOff store the on or off
 * state in preferences and register or unregister the detector with the sensor manager. The
 * threshold and count setters write ShakeDetector's static fields and, like the switches, only act
 * once a detector exists. The style and color setters are ignored while Singleton.engine is null.
 */
package com.zoho.zanalytics;

import android.app.Application;
import android.hardware.SensorManager;

import com.zoho.zanalytics.corePackage.EngineFailure;

public class ShakeForFeedback {
    public static void init(Application application) throws EngineFailure {
        try {
            // The engine is created and started only on the first call; later calls skip straight
            // to the detector setup.
            if (Singleton.shakeForFeedbackEngine == null) {
                ShakeForFeedbackEngine.createEngine();
                ShakeForFeedbackStrokes.createStrokes();
                Singleton.shakeForFeedbackEngine.startEngine(application, Singleton.feedbackStrokes);
            }
            Singleton.shakeForFeedbackEngine.shakeDetectorInitialization();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is rethrown as EngineFailure, so callers must handle it.
            throw new EngineFailure("Error while initializing shakeforfeedback");
        }
    }

    public static void setShakeThreshold(float threshold) {
        // Ignored before init has created the detector, so call init first; the value then applies
        // to all detectors because the field is static.
        if (ShakeForFeedbackEngine.mShakeDetector != null) {
            ShakeDetector.thresholdForShake = threshold;
        }
    }

    public static void setShakeCount(int shakeCount) {
        if (ShakeForFeedbackEngine.mShakeDetector != null) {
            ShakeDetector.shakeCount = shakeCount;
        }
    }

    public static void switchOn() {
        try {
            if (ShakeForFeedbackEngine.mShakeDetector == null) {
                return;
            }
            // Saves the on state before registering, so a registration failure, which is only
            // printed, still leaves the preference set to true.
            PrefWrapper.setData(true, "shake_to_feedback_new");
            ShakeForFeedbackEngine.mSensorManager.registerListener(ShakeForFeedbackEngine.mShakeDetector, ShakeForFeedbackEngine.mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void switchOff() {
        try {
            if (ShakeForFeedbackEngine.mShakeDetector == null) {
                return;
            }
            PrefWrapper.setData(false, "shake_to_feedback_new");
            if (ShakeForFeedbackEngine.mSensorManager != null) {
                ShakeForFeedbackEngine.mSensorManager.unregisterListener(ShakeForFeedbackEngine.mShakeDetector);
            }
        } catch (Exception ee) {
        }
    }

    public static void setOnDisableListener(ShakeForFeedbackOnDisableListener shakeForFeedbackOnDisableListener) {
        try {
            ConfigLoaders.setShakeForFeedbackOnDisableListener(shakeForFeedbackOnDisableListener);
        } catch (Exception ee) {
        }
    }

    public static Boolean isShakeForFeedbackOn() {
        try {
            return PrefWrapper.getData("shake_to_feedback_new");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false when reading the preference throws.
        return false;
    }

    public static void openFeedback() {
        try {
            ShakeDialogModel shakeDialogModel = new ShakeDialogModel();
            // Opens the feedback flow directly without a shake; source keeps its default value.
            shakeDialogModel.feedback(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void rateUsOpenFeedback(int source) {
        try {
            ShakeDialogModel shakeDialogModel = new ShakeDialogModel();
            // Records the caller's source on the model before opening the flow.
            shakeDialogModel.source = source;
            shakeDialogModel.feedback(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFeedbackStyle(int res) {
        if (Singleton.engine != null) {
            ShakeForFeedbackEngine.feedbackTheme = res;
        }
    }

    public static void setFeedbackTextColor(int res) {
        if (Singleton.engine != null) {
            ShakeForFeedbackEngine.feedbackTextColor = res;
        }
    }
}
