/*
 * A compound view that plays one audio attachment with a play/pause button, a seek bar, a
 * chronometer showing position over total length, and a download button. setAudio stores the URI,
 * name and a fallback duration, then posts prepareMediaPlayer. That method resets the player,
 * wires every listener and prepares asynchronously, and onPrepared then enables the controls.
 * While playing, chronometer ticks drive the seek bar and text, and user seeks move the player and
 * rebase the chronometer. Sibling players share a tag on their parent naming the player that last
 * started, so starting one pauses the other.
 */
package com.zoho.support.component

import analytics.Analytics
import android.animation.LayoutTransition
import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.zoho.support.R
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AttachmentPreviewFragment.ConfirmDialogListener
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.StoragePermissionChecker
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.downloadFile
import com.zoho.support.util.setImageResourceAnimated
import app.review.ui.BaseActivity

/**
 * Implements ConfirmDialogListener so the download confirmation dialog reports its answer back to
 * this view.
 */
class AudioPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    ConfirmDialogListener {

    private lateinit var durationView: Chronometer
    private lateinit var playPauseButton: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var downloadButton: ImageView
    private lateinit var seekBar: SeekBar

    /**
     * Starts as the value passed to setAudio and is replaced by the player's own duration once
     * prepared, unless the player reports -1.
     */
    private var durationMs: Int = 0
    private var durationText: String = ""
    private var audioUri: String? = null
    private var fileName: String? = null

    /**
     * Replaced by a fresh instance after a playback error and on reattach after a detach released
     * it; its listeners are attached in prepareMediaPlayer.
     */
    private var mediaPlayer: MediaPlayer = MediaPlayer()
    private var playerReleased = false

    init {
        inflate(context, R.layout.audio_player, this)?.apply {

            durationView = findViewById(R.id.duration)!!
            playPauseButton = findViewById(R.id.playOrPause)!!
            progressBar = findViewById(R.id.progressBar)!!
            downloadButton = findViewById(R.id.download)!!
            seekBar = findViewById(R.id.seekbar)!!
        }

        // Controls start disabled and only become usable in onPrepared.
        post {
            setupViews()
        }
    }

    /**
     * Kept as fields so the same Runnable instance can later be cancelled with removeCallbacks.
     */
    private val showProgressRunnable = Runnable { showProgress() }
    private val hideProgressRunnable = Runnable { hideProgress() }

    private fun setupViews() {
        layoutTransition = LayoutTransition().apply {
            enableTransitionType(LayoutTransition.CHANGING)
        }
        setBackgroundResource(R.drawable.rounded_border)

        TicketUiUtils.setEnabledWithAlpha(playPauseButton, false, 0.5f)
        TicketUiUtils.setEnabledWithAlpha(seekBar, false, 0.5f)
    }

    /**
     * i is the duration in milliseconds shown until the player reports its own; id becomes the
     * download file name with a .wav suffix.
     */
    fun setAudio(uriStr: String, id: String, i: Int) {
        audioUri = uriStr
        fileName = id
        durationMs = i
        durationText = DateTimeUtil.getUnPaddedTimerString(i.toLong())

        // Posted, so preparation runs after the setup posted from init.
        post {
            prepareMediaPlayer()
        }
    }

    private fun prepareMediaPlayer() {

        // reset returns the player to the idle state, so setDataSource is legal even if this
        // player was prepared before.
        mediaPlayer.reset()
        mediaPlayer.setDataSource(context, Uri.parse(audioUri))

        downloadButton.setOnClickListener { onDownloadClicked(it) }

        durationView.setOnChronometerTickListener { onTimerTick(it) }

        mediaPlayer.setOnCompletionListener { onPlaybackCompleted(it) }
        mediaPlayer.setOnBufferingUpdateListener { _, i ->
            onBufferingUpdate(i)
        }
        mediaPlayer.setOnSeekCompleteListener { onSeekCompleted(it) }
        mediaPlayer.setOnErrorListener { mP,what, extra -> onPlaybackError(mP,what, extra) }

        var prepared = booleanArrayOf(false)

        playPauseButton.setOnClickListener {
            togglePlayback(it)
        }

        mediaPlayer.setOnPreparedListener {
            onPrepared(prepared, it)

        }

        seekBar.setOnSeekBarChangeListener(SeekBarListener())

        // Asynchronous: success arrives in onPrepared and failure in onPlaybackError.
        mediaPlayer.prepareAsync()
    }

    /**
     * The old player is released and replaced by a new one with no data source, so the controls
     * stay disabled until it is prepared again. Returning false lets MediaPlayer also call the
     * completion listener, which does nothing because the button was deactivated just above.
     */
    private fun onPlaybackError(mp: MediaPlayer,what: Int, extra: Int): Boolean {
        Analytics.trackEvent(9);
        playPauseButton.visibility = VISIBLE
        progressBar.visibility = GONE

        TicketUiUtils.setEnabledWithAlpha(seekBar, false,  0.5f)
        TicketUiUtils.setEnabledWithAlpha(playPauseButton, false, 0.5f)

        durationText = DateTimeUtil.getUnPaddedTimerString(durationMs.toLong())
        durationView.setText("00:00 / ${durationText}")

        durationView.stop()
        playPauseButton.isActivated = false
        mp.reset()
        mp.release()
        mediaPlayer = MediaPlayer()
        return false;
    }

    /**
     * The button's activated state means playing: activated pauses, otherwise playback starts.
     */
    private fun togglePlayback(it: View) {

        if (playPauseButton.isActivated) {
            Analytics.trackEvent(7);
            durationView.stop()
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
            }
            playPauseButton.isActivated = false
            playPauseButton.setImageResourceAnimated(
                R.drawable.pause_to_play_anim
            )
        } else {
            Analytics.trackEvent(8);

            // Pause whichever player in the same parent is still playing before taking over.
            val currentPlayer = (parent as View).getTag(R.id.currentAudioPlayer) as MediaPlayer?
            // A player released on detach or on an error throws from isPlaying, so the check is
            // inside the try.
            try {
                if (currentPlayer?.isPlaying == true) {
                    currentPlayer.pause()
                    showPausedFor(currentPlayer)
                }
            } catch (_: Exception) {}

            (parent as View).setTag(R.id.currentAudioPlayer, mediaPlayer)

            // Rebases the chronometer so its elapsed time equals the playback position; at
            // position 5000 the base is five seconds ago and the display continues from 0:05.
            durationView.base = SystemClock.elapsedRealtime() - mediaPlayer.currentPosition
            durationView.start()
            mediaPlayer.start()
            playPauseButton.isActivated = true
            playPauseButton.setImageResourceAnimated(
                R.drawable.play_to_pause_anim
            )
        }
    }

    /**
     * Pausing another view's MediaPlayer directly does not update that view, so this finds the
     * sibling that owns the player and flips its controls to paused.
     */
    private fun showPausedFor(player: MediaPlayer) {
        val group = parent as? ViewGroup ?: return
        for (index in 0 until group.childCount) {
            val other = group.getChildAt(index)
            if (other is AudioPlayerView && other !== this && other.mediaPlayer === player) {
                other.showPaused()
            }
        }
    }

    /** Turns a view that shows the playing state back to paused: chronometer stopped, play icon. */
    private fun showPaused() {
        if (playPauseButton.isActivated) {
            durationView.stop()
            playPauseButton.isActivated = false
            playPauseButton.setImageResourceAnimated(R.drawable.pause_to_play_anim)
        }
    }

    /**
     * Enables playback once the data source is ready and takes the authoritative duration from the
     * player.
     */
    private fun onPrepared(
        prepared: BooleanArray,
        player: MediaPlayer
    ) {
        prepared[0] = true

        if (player.duration != -1) {
            durationMs = player.duration
        }
        playPauseButton.visibility = VISIBLE
        progressBar.visibility = GONE
        durationText = DateTimeUtil.getUnPaddedTimerString(durationMs.toLong())

        // Rounds the maximum down to whole seconds: a duration of 12345 gives 12000.
        seekBar.max = player.duration / 1000 * 1000
        // The Chronometer puts its elapsed text in place of %s, so ticks show elapsed time
        // followed by the total.
        durationView.format = "%s" + " / " + durationText
        // Before playback starts only the total length is shown.
        durationView.text = durationText

        TicketUiUtils.setEnabledWithAlpha(playPauseButton, true)
        TicketUiUtils.setEnabledWithAlpha(seekBar, true)
        Analytics.trackEvent(16);
    }

    /**
     * A positive answer in the confirmation dialog arrives in onPositiveClick.
     */
    private fun onDownloadClicked(it: View) {
        Analytics.trackEvent(6)
        AttachmentUtils.showConfirmDialog(
            (context as AppCompatActivity).supportFragmentManager,
            context.getString(R.string.download_confirmation),
            this,
            3333
        )
    }

    /**
     * Runs on each chronometer tick while playing; the elapsed text comes from the base set in
     * togglePlayback or a seek, not from the player.
     */
    private fun onTimerTick(chronometer: Chronometer) {
        seekBar.progress = mediaPlayer.currentPosition
        durationView.text = String.format(
            "%s / %s", DateTimeUtil.getUnPaddedTimerString(
                SystemClock.elapsedRealtime() - chronometer.base
            ), durationText
        )
    }

    /**
     * Only acts while marked playing; rewinds player, seek bar and chronometer to the start and
     * shows the play icon.
     */
    private fun onPlaybackCompleted(player: MediaPlayer?) {
        if (playPauseButton.isActivated) {
            durationView.stop()
            durationView.base = SystemClock.elapsedRealtime()
            seekBar.progress = 0
            mediaPlayer.seekTo(0)
            playPauseButton.isActivated = false
            playPauseButton.setImageResourceAnimated(R.drawable.pause_to_play_anim)
        }
    }

    /**
     * i is a buffered percentage from 0 to 100: 40 percent of a 90000 ms clip gives 36000.
     */
    private fun onBufferingUpdate(i: Int) {
        seekBar.secondaryProgress = i * durationMs / 100
    }

    /**
     * Cancels the spinner if the seek finished within a second, and hides it if it was already
     * showing.
     */
    private fun onSeekCompleted(player: MediaPlayer?) {
        removeCallbacks(showProgressRunnable)
        if (progressBar.visibility == VISIBLE) {
            hideProgressRunnable.run()
        }
    }

    private fun showProgress() {
        progressBar.visibility = VISIBLE
    }


    /**
     * INVISIBLE rather than GONE keeps the spinner's layout space.
     */
    private fun hideProgress() {
        progressBar.visibility = INVISIBLE
    }

    /**
     * Only user drags act, since timer ticks also set progress and must not trigger a seek of
     * their own.
     */
    inner class SeekBarListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                // The spinner appears only if the seek has not completed within 1000 ms.
                postDelayed(showProgressRunnable, 1000)

                mediaPlayer.seekTo(progress)
                // Keeps the chronometer in step with the new position, as in togglePlayback.
                durationView.base = SystemClock.elapsedRealtime() - progress
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    /**
     * Downloads at once when storage permission is granted; otherwise the URL and file name are
     * stored on the activity as pending args before the permission is requested.
     */
    override fun onPositiveClick(from: Int) {
        if (StoragePermissionChecker.isStoragePermissionGranted(context)) {
            downloadFile(audioUri!!, "${fileName}.wav")
        } else {
            val downloadInfo = Bundle()
            downloadInfo.putString("downloadUrl", audioUri)
            downloadInfo.putString("fileName", "${fileName}.wav")
            (context as BaseActivity).setPendingArgs(downloadInfo)
            ActivityCompat.requestPermissions(
                context as Activity,
                arrayOf(AppConstants.storagePermission),
                9001
            )
        }
    }


    override fun onOptionNegative(from: Int) {

    }

    override fun onNeutralClick(from: Int) {

    }

    /**
     * Rebuilds the player only if a detach released it; a null URI means setAudio was never
     * called, so there is nothing to prepare.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (playerReleased) {
            mediaPlayer = MediaPlayer()
            playerReleased = false
            if (audioUri != null) {
                post {
                    prepareMediaPlayer()
                }
            }
        }
    }

    /**
     * showPaused runs first so the controls reflect the stopped state. The released player throws
     * from isPlaying, which is why togglePlayback checks a sibling's player inside a try.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        showPaused()
        mediaPlayer.release()
        playerReleased = true
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        mediaPlayer.release()
    }

}
