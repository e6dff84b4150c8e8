/*
 * A custom layout that plays audio or video from a path. It inflates one shared layout and reuses
 * the same VideoView for both media types, shrinking it for audio. The VideoView's position drives
 * a seek bar through a Chronometer tick, and the seek bar drives it back through seekTo.
 * Play/pause image views and a download spinner mirror the playback state. The type is read from
 * XML attributes at construction, and it can also be changed through setMediaType, which
 * re-lays-out and re-wires every child view.
 */
package com.zoho.desk.filechooser

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.zoho.desk.filechooser.util.ZDUIUtil
import com.zoho.gc.gc_base.ZDThemeUtil
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class ZDMediaPlayer : ConstraintLayout {

    var videoPreview: VideoView? = null
    var path: String? = null
    private var mediaType: String = VIDEO
    private var length: TextView? = null
    var timer: Chronometer? = null
    private var audioPlayIcon: ImageView? = null
    private var playAction: ImageView? = null
    /**
     * Last seek bar value reported by onProgressChanged. It is read as a percentage of the
     * duration when the user lifts the thumb.
     */
    private var progress = 0
    private var audioDownloadIndicator: ProgressBar? = null
    /**
     * Assigning this directly changes nothing on screen until loaderVisibility runs again.
     * downloadLoader(Boolean) assigns it and refreshes the views in one step.
     */
    var downloadLoader: Boolean = false
    var uri: Uri = Uri.parse("")

    /**
     * Each constructor inflates the shared layout first, because initPlayer and renderView look up
     * children by id and need them to exist.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.zd_media_player_layout, this)
        initPlayer(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.zd_media_player_layout, this)
        initPlayer(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.zd_media_player_layout, this)
        initPlayer(context, attrs, defStyleAttr, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.zd_media_player_layout, this)
        initPlayer(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun getCurrentPosition(): Int {
        return videoPreview?.currentPosition ?: 0
    }

    private fun initPlayer(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {

        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.ZDMediaPlayer)

        // mediaType falls back to VIDEO when the attribute is absent. path stays null when absent,
        // and then no playback listeners are attached in renderView.
        mediaType = typedArray.getString(R.styleable.ZDMediaPlayer_mediaType) ?: VIDEO
        path = typedArray.getString(R.styleable.ZDMediaPlayer_path)

        // renderView runs while the typed array is still open, so the recycle must stay after it.
        renderView()

        typedArray.recycle()

    }

    /**
     * The spinner and the audio play icon swap visibility on downloadLoader. The audio action
     * container and the video play button swap on mediaType.
     */
    private fun loaderVisibility() {
        audioDownloadIndicator?.visibility = if (downloadLoader) View.VISIBLE else View.GONE
        audioPlayIcon?.visibility = if (downloadLoader) View.GONE else View.VISIBLE
        findViewById<ConstraintLayout>(R.id.audio_action_icon).visibility =
            if (mediaType == VIDEO) View.GONE else View.VISIBLE
        playAction?.visibility = if (mediaType == VIDEO) View.VISIBLE else View.GONE
    }

    /**
     * Binds children, tints them with the accent colour and wires all listeners. It ends by
     * applying loaderVisibility, so visibility matches the current type and loader flag.
     */
    private fun renderView() {
        videoPreview = findViewById(R.id.video_preview)
        val audioProgress = findViewById<AppCompatSeekBar>(R.id.audio_progress)

        val progressDrawable = audioProgress.getProgressDrawable()
        progressDrawable.setColorFilter(
            ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.COLOR_ACCENT),
            PorterDuff.Mode.MULTIPLY
        )
        audioProgress.thumbTintList = ZDUIUtil.getTintColorList(
            ZDThemeUtil.getColor(
                ZDThemeUtil.ZDColorEnum.COLOR_ACCENT
            )
        )
        length = findViewById(R.id.length)
        // Audio uses the theme's secondary text colour, presumably over a plain background; every
        // other type gets white to sit over video frames.
        length?.setTextColor(
            if (mediaType == AUDIO) ZDThemeUtil.getColor(
                ZDThemeUtil.ZDColorEnum.TEXT_COLOR_SECONDARY
            ) else Color.WHITE
        )
        audioPlayIcon = findViewById(R.id.play_status_icon)
        playAction = findViewById(R.id.play_action)
        audioPlayIcon?.imageTintList = ZDUIUtil.getTintColorList(
            ZDThemeUtil.getColor(
                ZDThemeUtil.ZDColorEnum.COLOR_ACCENT
            )
        )
        timer = findViewById(R.id.timer)
        audioDownloadIndicator = findViewById(R.id.audio_download_indicator)
        // This uses !!, so the layout must contain audio_download_indicator.
        DrawableCompat.setTint(
            audioDownloadIndicator!!.indeterminateDrawable,
            ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.COLOR_ACCENT)
        )
        type()
        if (path != null) {
            videoPreview?.apply {
                tag = path
                setVideoURI(Uri.parse(path))
                // On completion the bar goes back to 0, the timer stops and both buttons show the
                // play icon again.
                setOnCompletionListener {
                    audioProgress.progress = 0
                    timer?.stop()
                    audioPlayIcon?.setImageResource(R.drawable.zd_play)
                    playAction?.setImageResource(R.drawable.zd_baseline_play_circle_filled_24)
                }
                // The duration label is only filled in once the media is prepared, since the
                // duration is not known before that.
                setOnPreparedListener {
                    length?.text = getDuration(duration().toLong())
                }
                // Returning true marks the error as handled. VideoView then does not also call the
                // completion listener.
                setOnErrorListener { _, _, _ ->
                    timer?.stop()
                    audioPlayIcon?.setImageResource(R.drawable.zd_play)
                    playAction?.setImageResource(R.drawable.zd_baseline_play_circle_filled_24)
                    true
                }
                audioProgress.progress = 0
                audioProgress.setOnSeekBarChangeListener(object :
                    SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        this@ZDMediaPlayer.progress = progress
                    }

                    // Playback pauses while the thumb is dragged, so the tick listener does not
                    // overwrite the user's position.
                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        timer?.stop()
                        pause()
                        audioPlayIcon?.setImageResource(R.drawable.zd_play)
                        playAction?.setImageResource(R.drawable.zd_baseline_play_circle_filled_24)
                    }

                    // The stored percentage is scaled to milliseconds. For example, progress 25
                    // with a duration of 200000 ms seeks to 50000.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        start()
                        val duration = this@ZDMediaPlayer.duration()
                        val value: Double = (progress / 100.0f).toDouble()
                        seekTo((duration * value).toInt())
                        timer?.start()
                        audioPlayIcon?.setImageResource(R.drawable.zd_pause)
                        playAction?.setImageResource(R.drawable.zd_pause_video)
                    }

                })
                // Tapping the video toggles the overlay play button between VISIBLE and GONE.
                setOnClickListener {
                    playAction?.apply {
                        visibility =
                            if (!(visibility == View.VISIBLE == true)) View.VISIBLE else View.GONE
                    }
                }
            }
        }
        // One tap both toggles playback and swaps the audio icon between play and pause.
        audioPlayIcon!!.setOnClickListener {
            if (isPlaying()) {
                pause()
                audioPlayIcon?.setImageResource(R.drawable.zd_play)
            } else {
                start()
                audioPlayIcon?.setImageResource(R.drawable.zd_pause)
            }
        }
        // The video button hides itself once playback starts. It reappears on pause or on a tap on
        // the video.
        playAction?.setOnClickListener {
            if (isPlaying()) {
                pause()
                playAction?.setImageResource(R.drawable.zd_baseline_play_circle_filled_24)
                playAction?.visibility = View.VISIBLE
            } else {
                start()
                playAction?.setImageResource(R.drawable.zd_pause_video)
                playAction?.visibility = View.GONE
            }
        }

        loaderVisibility()
    }

    /**
     * Each call replaces the tick listener. On every Chronometer tick the bar is set to the
     * position as a percent of the duration: 30000 ms of 120000 ms gives 25.
     */
    private fun startTimer() {
        val audioProgress = findViewById<AppCompatSeekBar>(R.id.audio_progress)
        timer?.start()
        timer?.onChronometerTickListener =
            Chronometer.OnChronometerTickListener {
                val duration = duration()
                audioProgress.progress =
                    (getCurrentPosition() * 1.0 / duration * 100).roundToInt()
            }
    }

    private fun stopTimer() {
        timer?.stop()
    }

    // Adjusts the seek bar and preview layout for the current media type.
    private fun type() {
        val audioProgress = findViewById<AppCompatSeekBar>(R.id.audio_progress)
        val params = audioProgress.layoutParams as ConstraintLayout.LayoutParams
        if (mediaType == VIDEO) {
            // H is set to 0.9 for video and 0.5 for audio. Any other type leaves it as it is.
            params.H = 0.9F
        } else if (mediaType == AUDIO) {
            videoPreview?.apply {
                (layoutParams as ConstraintLayout.LayoutParams).height = 1
            }
            params.H = 0.5F
        }
        audioProgress.layoutParams = params
    }

    /**
     * Returns -1 when there is no VideoView.
     */
    fun duration(): Int = videoPreview?.duration ?: -1

    /**
     * pause and stop set the play icons and halt the Chronometer. start and resume set the pause
     * icons and restart the progress ticks through startTimer.
     */
    fun pause() {
        audioPlayIcon?.setImageResource(R.drawable.zd_play)
        playAction?.setImageResource(R.drawable.zd_baseline_play_circle_filled_24)
        videoPreview?.pause()
        timer?.stop()
    }

    fun start() {
        audioPlayIcon?.setImageResource(R.drawable.zd_pause)
        playAction?.setImageResource(R.drawable.zd_pause_video)
        videoPreview?.start()
        startTimer()
    }

    fun resume() {
        audioPlayIcon?.setImageResource(R.drawable.zd_pause)
        playAction?.setImageResource(R.drawable.zd_pause_video)
        videoPreview?.resume()
        startTimer()
    }

    fun stop() {
        audioPlayIcon?.setImageResource(R.drawable.zd_play)
        playAction?.setImageResource(R.drawable.zd_baseline_play_circle_filled_24)
        videoPreview?.stopPlayback()
        stopTimer()
    }

    fun isPlaying(): Boolean = videoPreview?.isPlaying ?: false

    /**
     * Runs type and then renderView, which calls type again and re-attaches all listeners for the
     * new type.
     */
    fun setMediaType(mediaType: String) {
        this.mediaType = mediaType
        type()
        renderView()
    }

    /**
     * Formats as mm:ss, switching to hh:mm:ss once there is at least one hour. 125000 ms gives
     * "02:05", and 3725000 ms gives hours 1, minutes 62 minus 60 = 2, seconds 3725 minus 3720 = 5,
     * so "01:02:05".
     */
    fun getDuration(milliSeconds: Long): String {
        val seconds =
            java.lang.String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                        TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(
                                milliSeconds
                            )
                        ),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS
                                .toMinutes(milliSeconds)
                        )
            )
        return if (TimeUnit.MILLISECONDS.toHours(milliSeconds) == 0L) seconds else String.format(
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(milliSeconds),
            TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                    TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(
                            milliSeconds
                        )
                    ),
            TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                    TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(milliSeconds)
                    )
        )
    }

    /**
     * Keeps the flag and the spinner/play-icon visibility in step.
     */
    fun downloadLoader(enable: Boolean) {
        downloadLoader = enable
        loaderVisibility()
    }

    /**
     * The values accepted by the mediaType attribute and by setMediaType.
     */
    companion object {
        const val VIDEO = "video"
        const val AUDIO = "audio"
    }

}
