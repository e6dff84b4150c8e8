/*
 * Callback that receives app-wide lifecycle events, with no activity or fragment attached.
 */
package app.lifecycle;

import com.zoho.apptics.core.lifecycle.AppLifeCycleEvents;

public interface AppLifecycleListener {
    void onAppEvent(AppLifeCycleEvents mEvent);
}
