package com.zoho.zanalytics;

/**
 * Told when the user turns shake for feedback off from the shake dialog.
 */
public interface ShakeForFeedbackOnDisableListener {

    void onDisable();
}
