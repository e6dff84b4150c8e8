/*
 * Tells apart the two places an account search can start, the form view and the account module, by
 * event id under one group id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$account_search implements AnalyticsEventKey {
    from_formview(2107530220321L),
    from_account_module(2107530220329L);

    public final long eventId;

    ZAEvents$account_search(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2107530158959L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
