/*
 * Holds the event names for the audio player: two user actions, pause, download, and the player's
 * ready and failed states. Every name ends in the audio_player category, and getters on INSTANCE
 * return the static text.
 */
package app.tracking;

public final class AudioPlayerEvents {
    /**
     * Compile-time constant, so any class that reads it gets 8 copied in when it is compiled and
     * keeps that copy until it is compiled again.
     */
    public static final int VERSION = 8;
    public static final AudioPlayerEvents INSTANCE = new AudioPlayerEvents();
    private static String downloadAction = "audio_player_action_download-audio_player";
    private static String playAction = "audio_player_action_play-audio_player";
    private static String pauseAction = "audio_player_action_pause-audio_player";
    private static String readyEvent = "audio_player_ready-audio_player";
    private static String failedEvent = "audio_player_failed-audio_player";

    private AudioPlayerEvents() {}

    public final String getDownloadAction() {
        return downloadAction;
    }

    public final String getPlayAction() {
        return playAction;
    }

    public final String getPauseAction() {
        return pauseAction;
    }

    public final String getReadyEvent() {
        return readyEvent;
    }

    public final String getFailedEvent() {
        return failedEvent;
    }

}
