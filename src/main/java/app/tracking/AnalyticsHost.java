package app.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import app.engage.EngagementPayload;
import app.engage.EngagementSource;

/**
 * Supplies tracking code with a Context, preferences, the event tracker and listener registration.
 */
public abstract interface AnalyticsHost {
    public abstract Context getContext();

    public abstract SharedPreferences getPreferences();

    public abstract EngagementSource getEventTracker();

    public abstract void registerListener(EngagementPayload receiver);

}
