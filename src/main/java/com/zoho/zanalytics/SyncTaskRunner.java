/*
 * Moves the live events, screens and api calls into storage, clearing each list right after it is
 * stored, and then sends all stored tables. Nothing runs while the engine is missing or sync or
 * analytics is off. The finally block lowers SyncCounter even when a step throws.
 */
package com.zoho.zanalytics;

import com.zoho.zanalytics.corePackage.SyncCounter;

/**
 * One sync run: what is collected in memory is stored, then everything stored is sent.
 */
class SyncTaskRunner {

    static void runSync() {
        if (Singleton.engine == null || !Sync.isEnabled() || !ZAnalytics.isEnabled()) {
            return;
        }
        SyncCounter.start();
        try {
            DataWrapper.addEventList(EventProcessor.getLiveEvents());
            EventProcessor.clear();
            DataWrapper.addScreenList(ScreenProcessor.getLiveScreens());
            ScreenProcessor.clear();
            DataWrapper.addApiList(ApiProcessor.getLiveApis());
            ApiProcessor.clear();
            SyncManager.syncAll();
        } catch (Exception e) {
            Utils.printError(e.getMessage());
        } finally {
            SyncCounter.end();
        }
    }
}
