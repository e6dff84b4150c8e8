/*
 * Maps each encryption step to a fixed long event id: the onboarding dialog, privacy opt-in and
 * opt-out, warnings, enable and disable results, and sign-out. All seventeen constants report one
 * group id, so getGroupId places an event in this enum and getValue names the step. The ids hold
 * no state and nothing here needs a call order.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Encryption implements AnalyticsEventKey {
    /**
     * Success and failure outcomes are separate constants with separate ids, for example
     * encryption_enable_success against encryption_enable_failure, so the result is carried by the
     * choice of constant and not by extra data.
     */
    encryption_enable_success(2134616088559L),
    encryption_enable_failure(2134616107307L),
    encryption_disable_failure(2134616135143L),
    encryption_privacy_enable_warning_shown(2134616006509L),
    encryption_privacy_disable_opt_in(2134616076729L),
    encryption_privacy_enable_opt_out(2134616034049L),
    encryption_onboard_dialog_opt_out(2134616006503L),
    encryption_privacy_disable_opt_out(2134616088553L),
    encryption_privacy_disable_warning_shown(2134616076721L),
    encryption_privacy_enable_opt_in(2134616034043L),
    encryption_enable_signout_in_success(2134616150915L),
    encryption_enable_signout_in_failure(2134616154867L),
    encryption_enable_signout_in(2134616138069L),
    encryption_onboard_dialog_opt_in(2134615992687L),
    encryption_error_signout(2141148946984L),
    encryption_disable_success(2134616116967L),
    encryption_onboard_dialog_shown(2134615733555L);

    public final long eventId;

    ZAEvents$Encryption(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        // Returned unchanged for all seventeen constants.
        return 2134615553381L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
