/*
 * Counts accelerometer spikes and calls an OnShakeListener once enough spikes arrive in quick
 * succession. Two public static fields hold the spike threshold and the count needed, so every
 * detector shares them.
 */
package com.zoho.zanalytics;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class ShakeDetector implements SensorEventListener {
	private static final int SHAKE_SLOP_TIME_MS = 500;
	private static final int SHAKE_COUNT_RESET_TIME_MS = 2000;

    /**
     * The number of spaced spikes needed to fire onShake; it is static and changed through
     * ShakeForFeedback.setShakeCount.
     */
    public static int shakeCount = 3;

    /**
     * The threshold in units of Earth gravity that a reading's magnitude must exceed; at rest the
     * magnitude is about 1.0.
     */
    public static float thresholdForShake = 2.5f;

	private OnShakeListener mListener;
	private long mShakeTimestamp;
	private int mShakeCount;

	public void setOnShakeListener(OnShakeListener listener) {
		this.mListener = listener;
	}

	public interface OnShakeListener {
		void onShake();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// With no listener set, readings are ignored and no count is kept.
		if (mListener != null) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			float gX = x / SensorManager.GRAVITY_EARTH;
			float gY = y / SensorManager.GRAVITY_EARTH;
			float gZ = z / SensorManager.GRAVITY_EARTH;

			// gForce will be close to 1 when there is no movement.
			float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

			if (gForce > thresholdForShake) {
				final long now = System.currentTimeMillis();
				// ignore shake events too close to each other (500ms)
				if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now) {
					return;
				}

				// reset the shake count after 2 seconds of no shakes
				if (mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now) {
					mShakeCount = 0;
				}

				mShakeTimestamp = now;
				// Example with the defaults: spikes at 0, 600 and 1200 ms give counts 1, 2 and 3
				// and fire; a spike 300 ms after the last one is dropped, and a gap over 2000 ms
				// starts the count from 1 again.
				mShakeCount++;

				if (mShakeCount >= shakeCount) {
					// Resets before the callback, so the next shake must build up a full count
					// again.
					mShakeCount = 0;
					mListener.onShake();
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

}
