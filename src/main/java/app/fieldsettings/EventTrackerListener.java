/*
 * Listener for DFEvent tracking with an optional extra map, plus a static helper that calls it
 * with default arguments applied.
 */
package app.fieldsettings;

import com.zoho.displayfields.EventTracker.DFEvent;

import java.util.HashMap;

public interface EventTrackerListener {
    void onEventTracked(DFEvent event, HashMap extraMap);

    public abstract  class EventTrackerListenerDefaults{
        public static void onEventTracked$default(EventTrackerListener eventTrackerListeners, DFEvent event, HashMap extraMap, int i, Object obj) {
            if(obj!=null){
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onEventTracked");
            }
            // Bit value 2 in i marks extraMap as omitted, so it becomes null; for example i = 2
            // passes null, while i = 0 passes the given map.
            if ((i & 2) != 0) {
                extraMap = null;
            }
            eventTrackerListeners.onEventTracked(event, extraMap);
        }
    }

}
