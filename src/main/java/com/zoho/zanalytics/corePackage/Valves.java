package com.zoho.zanalytics.corePackage;

import android.app.Activity;

/**
 * Receives the activity lifecycle that Strokes monitors: each started engine hands one in.
 */
public interface Valves {

    void started(Activity activity);

    void resumed(Activity activity);

    void paused(Activity activity);

    void stopped(Activity activity);
}
