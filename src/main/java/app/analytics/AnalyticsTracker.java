/*
 * Forwards open, close and refresh actions to Analytics.logEvent through one shared instance, and
 * each action sends its own fixed event code.
 */
package app.analytics;

import analytics.Analytics;

public final class AnalyticsTracker {

    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private AnalyticsTracker() {
    }

    public void trackOpenEvent() {
        Analytics.logEvent(1285);
    }

    public void trackCloseEvent() {
        Analytics.logEvent(1286);
    }

    public void trackRefreshEvent() {
        Analytics.logEvent(560);
    }
}
