package com.zoho.zanalytics.corePackage;

/**
 * Thrown when the analytics engine can't start or answer, as when the application's meta data
 * (app name, api token, app mode) is missing or wrong.
 */
public class EngineFailure extends Exception {

    public EngineFailure(String message) {
        super(message);
    }
}
