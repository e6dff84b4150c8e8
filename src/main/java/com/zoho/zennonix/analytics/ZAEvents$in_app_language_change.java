/*
 * Maps each in-app language choice to an analytics key: seventeen locale constants plus
 * locale_default, eighteen in all, each returning its own event id through getValue and one shared
 * group id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$in_app_language_change implements AnalyticsEventKey {
    /**
     * Declaration order follows neither the locale codes nor the ids, so ordinal() and values()
     * order say nothing about a constant's event id.
     */
    locale_tr_TR(2141136293201L),
    locale_ta_IN(2141136293305L),
    locale_it_IT(2141136292727L),
    locale_default(2141136290843L),
    locale_pt_BR(2141136293063L),
    locale_ru_RU(2141136293209L),
    locale_fr_FR(2141136292579L),
    locale_bn_IN(2141136291637L),
    locale_de_DE(2141136292305L),
    locale_da_DK(2141136294577L),
    locale_mr_IN(2141136292865L),
    locale_ja_JP(2141136292861L),
    locale_hi_IN(2141136292723L),
    locale_nl_NL(2141136292869L),
    locale_te_IN(2141136293443L),
    locale_en(2141136290849L),
    locale_es_ES(2141136292573L),
    locale_zh_CN(2141136294573L);
    
    public final long eventId;
    
    ZAEvents$in_app_language_change(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2141136290397L;
    }
}
