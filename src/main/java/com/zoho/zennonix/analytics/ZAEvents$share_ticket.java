/*
 * Lists thirteen events around sharing a ticket with departments and agents, from both the ticket
 * detail and a blueprint form, each a long ID under one group ID.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$share_ticket implements AnalyticsEventKey {
    /**
     * Declaration order mixes both flows and is not ID order, so ordinal() and values() follow
     * this listing; the ID passed here is what getValue returns.
     */
    remove_shared_department(2140853145707L),
    open_agents_list_fragment(2141049527262L),
    ticket_detail_share_ticket_label(2140853145059L),
    remove_shared_departments_in_blueprint(2141049488906L),
    remove_agents_for_department(2141049481278L),
    update_shared_department(2140853145857L),
    add_dept_from_blueprint(2141049480178L),
    add_agents_for_selected_department(2141049481274L),
    save_shared_departments_in_blueprint(2141049489462L),
    add_shared_department(2140853145649L),
    ticket_detail_more_share_ticket(2140853144941L),
    save_shared_department(2140853145925L),
    open_from_blueprint_form(2141049480172L);

    public final long eventId;

    ZAEvents$share_ticket(long eventId) {
        this.eventId = eventId;
    }

    @Override // events.AnalyticsEventKey
    public long getGroupId() {
        return 2140853144707L;
    }

    @Override // events.AnalyticsEventKey
    public long getValue() {
        return this.eventId;
    }
}
