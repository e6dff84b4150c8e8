/*
 * Reports how far an audio captcha has played, as a percentage passed to a callback, by reading
 * the MediaPlayer, Handler and playing flag held by the given AudioCaptchaPlayer. After something
 * first runs it, it reposts itself on that handler every 20 ms while the player is playing. When
 * playback is no longer flagged as playing, it reports 0 and clears the handler's queue.
 */
package com.zoho.desk.asap.asap_tickets.utils;

import android.media.MediaPlayer;

import com.zoho.desk.asap.asap_tickets.databinders.CaptchaProgressListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AudioProgressUpdater implements Runnable {
    public final AudioCaptchaPlayer audioController;

    public final Function1<Number, Unit> progressCallback;

    public AudioProgressUpdater(AudioCaptchaPlayer audioController, CaptchaProgressListener progressCallback) {
        this.audioController = audioController;
        this.progressCallback = progressCallback;
    }

    @Override
    public void run() {
        if (audioController.mediaPlayer != null && audioController.mediaPlayer.isPlaying()) {
            final int currentPosition =  audioController.mediaPlayer != null ?  audioController.mediaPlayer.getCurrentPosition() : 0;
            final int duration = audioController.mediaPlayer != null ?  audioController.mediaPlayer.getDuration() : 0;
            // A duration of zero or less ends the loop without a report. For example, position
            // 1500 of 6000 ms reports 25.0.
            if (duration > 0) {
                progressCallback.invoke((float) currentPosition / duration * 100f);
                 audioController.handler.postDelayed(this, 20L);
            }
        } else if (!audioController.playing) {
            progressCallback.invoke(0f);
             audioController.handler.removeCallbacksAndMessages(null);
        }
    }
}
