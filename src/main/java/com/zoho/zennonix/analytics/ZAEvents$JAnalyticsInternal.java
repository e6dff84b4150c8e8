/*
 * Gives each shake-to-report and feedback interaction a fixed event id under a single group id.
 * For example, ShakeDetected reports 2066134399367 from getValue and 2066134399363 from
 * getGroupId.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$JAnalyticsInternal implements AnalyticsEventKey {
    ShakeDialogAutoClosed(2066134399369L),
    BugReportClicked(2066134399365L),
    ShakeDialogDismissed(2066134399371L),
    TextFeedbackClicked(2066134399373L),
    ShakeDetected(2066134399367L);

    public final long eventId;

    ZAEvents$JAnalyticsInternal(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2066134399363L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
