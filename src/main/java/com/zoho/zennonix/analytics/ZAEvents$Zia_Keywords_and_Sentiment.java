package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

/**
 * Pairs keyword clicks and sentiment clicks with distinct long event ids, both reported under one
 * group id through getGroupId.
 */
public enum ZAEvents$Zia_Keywords_and_Sentiment implements AnalyticsEventKey {
    KeywordClicked(2088486883743L),
    SentimentClicked(2088486883745L);

    public final long eventId;

    ZAEvents$Zia_Keywords_and_Sentiment(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2088486883731L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
