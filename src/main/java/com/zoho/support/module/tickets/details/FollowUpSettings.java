package com.zoho.support.module.tickets.details;

/** Whether an archived ticket offers the follow-up ticket action on the details screen. */
class FollowUpSettings {
    private final boolean enabled;

    FollowUpSettings(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isEnabled() {
        return enabled;
    }
}
