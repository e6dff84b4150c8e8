/*
 * Plays an audio captcha that arrives as Base64 text. loadAudioFromBase64 decodes it into a
 * temporary .mp3 in the cache directory and prepares the MediaPlayer asynchronously. A start call
 * made before preparation finishes is remembered, and onPrepared replays it once the player is
 * ready. The chosen speed is stored so it can be applied at start, or at once while audio is
 * playing. play posts an AudioProgressUpdater, built from this player and the listener, to the
 * main-thread handler.
 */
package com.zoho.desk.asap.asap_tickets.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.zoho.desk.asap.asap_tickets.databinders.CaptchaProgressListener
import java.io.File

class AudioCaptchaPlayer() : MediaPlayer.OnPreparedListener {
    @JvmField
    var mediaPlayer: MediaPlayer? = MediaPlayer()
    @JvmField
    var prepared = false
    /**
     * Set when start runs before the player is prepared or before a file is loaded; onPrepared
     * consumes it once.
     */
    private var playWhenReady = false
    var tempAudioFile: File? = null
    @JvmField
    var playing = false
    @JvmField
    var paused = false
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    @JvmField
    var playbackSpeed: Float = 1.0f

    init {
        mediaPlayer?.setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()
        )
        // onPrepared drives any deferred start, so this listener must be registered before
        // prepareAsync runs in loadAudioFromBase64.
        mediaPlayer?.setOnPreparedListener(this)
    }

    override fun onPrepared(mp: MediaPlayer?) {
        prepared = true
        if (playWhenReady) {
            // Cleared before calling start so that the deferred request is honoured only once.
            playWhenReady = false
            start()
        }
    }

    fun start() {
        if (prepared && tempAudioFile != null) {
            // Reads the player's current params, changes only the speed, and writes them back.
            mediaPlayer?.playbackParams?.setSpeed(playbackSpeed)?.let { mediaPlayer?.playbackParams = it }
            playing = true
        } else {
            playWhenReady = true
        }
    }

    fun setPlaybackSpeed(speed: Float) {
        // Kept even when not playing, so the next start applies it.
        playbackSpeed = speed
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.playbackParams?.setSpeed(speed)?.let { mediaPlayer?.playbackParams = it }
        }
    }

    fun loadAudioFromBase64(context: Context, base64: String) {
        val audioBytes = Base64.decode(base64, Base64.DEFAULT)
        // Each call creates a new temp file and replaces the previous reference.
        tempAudioFile = File.createTempFile("audio_captcha", ".mp3", context.cacheDir)
        tempAudioFile?.apply {
            writeBytes(audioBytes)
            setReadable(true) // Ensure MediaPlayer can read the file
        }?.also {
            mediaPlayer?.setDataSource(it.absolutePath)
            // Asynchronous: prepared becomes true only when onPrepared fires.
            mediaPlayer?.prepareAsync()
        }
    }

    fun setOnCompletionListener(listener: (MediaPlayer) -> Unit) {
        mediaPlayer?.setOnCompletionListener(listener)
    }

    fun play(listener: CaptchaProgressListener) {
        handler.post(AudioProgressUpdater(this, listener))
    }
}
