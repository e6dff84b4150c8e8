/*
 * Pairs the article paste, share and open actions with their own event ids under a single group
 * id. getValue returns the stored id and getGroupId returns a literal, so each constant always
 * yields the same pair.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Articles implements AnalyticsEventKey {
    article_list_paste(2066309670771L),
    article_detail_paste(2066309563551L),
    ticket_detail_info_articles(2066309754712L),
    compose_articles(2066309775500L),
    article_list_share(2066309710926L),
    article_detail_share(2066309651466L);

    public final long eventId;

    ZAEvents$Articles(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2066309520220L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
