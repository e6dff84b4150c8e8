/*
 * Watches activity lifecycle events for the whole app and forwards them to every registered Valves
 * listener. startStrokesMonitor creates one shared callbacks object and registers it with the
 * Application at most once, then adds the listener. The start and resume callbacks record the
 * current context and activity in Gasoline. Start and stop keep AppFlags.totalActivityCount as a
 * running count of started activities. stopMonitoring removes a listener and unregisters the
 * callbacks once the list is empty.
 */
package com.zoho.zanalytics.corePackage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

@SuppressWarnings("All")
class Strokes {


    enum strokeStates {
        STROKE_START,
        STROKE_RESUME,
        STROKE_PAUSE,
        STROKE_STOP;
    }

    /**
     * Shared by all Strokes instances. Listeners are notified in the order they were added, and
     * the same listener added twice is notified twice.
     */
    private static ArrayList<Valves> valves;
    private static Application application;
    private static  Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    static
    {
        valves = new ArrayList<>();
    }

    void  stopMonitoring(Valves pValves)
    {if(pValves!=null)
    {
        // remove drops a single occurrence, so a listener added twice stays registered once.
        if(!valves.isEmpty()&& valves.contains(pValves))
        {
            valves.remove(pValves);
        }
    }
        // lifecycleCallbacks is not cleared here, so a later start re-registers the same callbacks
        // object.
        if((valves==null||valves.isEmpty()) && !(application==null || lifecycleCallbacks==null))
        {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            application = null;
        }
    }

    void startStrokesMonitor(Application pApplication, Valves pValves)
    {
        strokesMonitor(pApplication);
         if(pValves!=null)
        {
            valves.add(pValves);
        }
    }

    void strokesMonitor(Application pApplication) {
        if(lifecycleCallbacks==null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

                public void onActivityStarted(Activity pActivity) {
                    Gasoline.setCurrentContext(pActivity.getApplicationContext());
                    Gasoline.setCurrentActivity(pActivity);
                    // Example: A starts (count 1), B starts (2), A stops (1) and the current
                    // activity stays B; B stops (0) and it becomes null.
                    AppFlags.totalActivityCount = AppFlags.totalActivityCount + 1;
                    sendViaValves(pActivity, strokeStates.STROKE_START);
                }

                public void onActivityResumed(Activity pActivity) {
                    Gasoline.setCurrentContext(pActivity.getApplicationContext());
                    Gasoline.setCurrentActivity(pActivity);
                    sendViaValves(pActivity, strokeStates.STROKE_RESUME);
                }

                public void onActivityPaused(Activity pActivity) {

                    sendViaValves(pActivity, strokeStates.STROKE_PAUSE);
                }

                public void onActivityStopped(Activity pActivity) {
                    AppFlags.totalActivityCount = AppFlags.totalActivityCount - 1;
                    if (AppFlags.totalActivityCount <= 0) {
                        Gasoline.setCurrentActivity(null);
                    }
                    sendViaValves(pActivity, strokeStates.STROKE_STOP);
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outstate) {
                }

                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                public void onActivityDestroyed(Activity activity) {
                }

            };
        }
        // While an Application is registered, any other Application passed in is ignored.
        if(application==null) {
            application = pApplication;
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

     /**
      * Each event goes to each listener in list order; nothing happens while the list is empty.
      */
     static void sendViaValves(Activity pActivity, strokeStates pStrokeStates)
     {
         if(!(valves==null || valves.isEmpty())) {
             for (Valves valve : valves) {
                 switch (pStrokeStates) {
                     case STROKE_START:
                         valve.started(pActivity);
                         break;

                     case STROKE_RESUME:
                         valve.resumed(pActivity);
                         break;

                     case STROKE_PAUSE:
                         valve.paused(pActivity);
                         break;

                     case STROKE_STOP:
                         valve.stopped(pActivity);
                         break;
                 }
             }
         }
     }
}
