/*
 * Wraps a single event, passwordEnhancement_diversion, with its long ID and group ID for
 * AnalyticsEventKey callers.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$scope_enhancement implements AnalyticsEventKey {
    passwordEnhancement_diversion(2140997538313L);

    public final long eventId;

    ZAEvents$scope_enhancement(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2140997537233L;
    }

    /**
     * Returns 2140997538313; getGroupId returns 2140997537233.
     */
    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
