/*
 * Callback that receives an activity lifecycle event together with the activity it concerns.
 */
package app.lifecycle;

import android.app.Activity;

import com.zoho.apptics.core.lifecycle.ActivityLifeCycleEvents;

public interface ActivityLifecycleListener {
    void onActivityEvent(ActivityLifeCycleEvents mEvent, Activity mActivity);
}
