/*
 * Two snippet events, deletion and listing, with long IDs under one group ID.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$snippet implements AnalyticsEventKey {
    delete_snippet(2069312804718L),
    listing_snippets(2069312782895L);

    public final long eventId;

    ZAEvents$snippet(long eventId) {
        this.eventId = eventId;
    }

    /**
     * Same for both constants: 2069312712097, read alongside getValue.
     */
    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2069312712097L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
