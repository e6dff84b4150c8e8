/*
 * Every consent callback has an empty body, so whichever crash report choice is made, this class
 * does nothing in response.
 */
package com.zoho.support.util;

import com.zoho.zanalytics.ZAnalytics;

public class DeskCrashConsentInterface implements ZAnalytics.CrashConsentInterface {

    @Override
    public void dontAsk() {}

    @Override
    public void notNow() {}

    @Override
    public void sendNow() {}
}
