/*
 * Gives each theme choice a long event id under one group id; the choices are split by theme and
 * by where it was chosen, plus settings "off" variants.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$Dark_theme implements AnalyticsEventKey {
    light_from_onboarding(2077965973009L),
    device_from_onboarding(2077965935979L),
    battery_from_settings(2077966599535L),
    dark_from_onboarding(2077965912346L),
    battery_from_onboarding(2077966106455L),
    dark_from_settings(2077965912982L),
    device_from_settings(2077965955457L),
    /**
     * Each *_off constant has its own id, separate from the matching constant without the suffix,
     * so turning a setting on and turning it off are told apart only by getValue.
     */
    battery_from_settings_off(2077966122222L),
    device_from_settings_off(2077966086465L),
    dark_from_settings_off(2077966543802L);

    public final long eventId;

    ZAEvents$Dark_theme(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public long getGroupId() {
        return 2077965893663L;
    }

    @Override
    public long getValue() {
        return this.eventId;
    }
}
