/*
 * Covers five audio player events, namely the play, pause and download actions plus the ready and
 * failed states, each tied to a fixed event id under one shared group id.
 */
package com.zoho.zennonix.analytics;

import events.AnalyticsEventKey;

public enum ZAEvents$audio_player implements AnalyticsEventKey {
    audio_player_action_download(2087010965688L),
    audio_player_ready(2087011644818L),
    audio_player_action_pause(2087010965670L),
    audio_player_failed(2087011559749L),
    audio_player_action_play(2087010965656L);
    
    public final long eventId;
    
    ZAEvents$audio_player(long eventId){
        this.eventId = eventId;
    }
    @Override
    public long getValue() {
        return eventId;
    }
    @Override
    public long getGroupId() {
        return 2087010965560L;
    }
}
