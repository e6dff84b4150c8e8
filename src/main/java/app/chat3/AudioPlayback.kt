/*
 * Plays chat audio attachments through one shared MediaPlayer and keeps each message's playback
 * state in the map the caller passes in. The public play binds a listener to a message, seeds its
 * state with the duration read from metadata, and returns a callback whose requestPlay calls the
 * private play. The private play either pauses or resumes the loaded message or reloads the player
 * with another message's source. currentMsgId marks which message owns the player, and while it
 * plays a lifecycle-bound coroutine copies the position into the states map and notifies that
 * message's listener.
 */
package app.chat3

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import chat.attachment.AudioAttachmentViewHolder.AudioPlayer
import chat.attachment.AudioAttachmentViewHolder.AudioPlayer.State as PlaybackState
import chat.attachment.AudioAttachmentViewHolder.AudioPlayer.PlayerCallback
import chat.attachment.AudioAttachmentViewHolder.AudioPlayer.PlayerStateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AudioPlayback(
  private val context: Context,
  private val states: MutableMap<String, PlaybackState>,
  private val lifecycleOwner: LifecycleOwner,
) : AudioPlayer {

  private val player = MediaPlayer().apply {
    setAudioAttributes(
      AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_MEDIA)
        .build()
    )
    // When playback finishes, the current message's state is reset to not playing at progress 0
    // and polling stops.
    setOnCompletionListener {
      currentMsgId?.let {
        updateState(it, true)
      }
      progressJob?.cancel()
    }
  }
  /**
   * Keyed by message id; updateState skips any message whose entry pause has removed.
   */
  private val listeners = mutableMapOf<String, Pair<PlayerStateListener, PlayerCallback>>()
  /**
   * Null when nothing is loaded, or after loading a source failed.
   */
  private var currentMsgId: String? = null
  private var progressJob: Job? = null

  override fun pause(msgId: String) {
    listeners.remove(msgId)
  }

  override fun play(
    msgId: String,
    src: Uri,
    listener: PlayerStateListener,
  ): PlayerCallback {
    progressJob?.cancel()
    // Saved state is reused so a rebound view keeps its progress; only a message's first bind
    // reads the duration.
    val state = states.getOrPut(msgId) {
      // A new retriever for each read, since readDuration releases the one it is given.
      val duration = readDuration(MediaMetadataRetriever(), src)
      PlaybackState(
        isPlaying = false,
        maxProgress = duration,
        progress = 0,
      )
    }
    listener.onStateChanged(state)
    val callback = object : PlayerCallback {
      override fun requestPlay(shouldPlay: Boolean, position: Int?) {
        play(msgId, src, shouldPlay, position)
      }
    }
    listeners[msgId] = listener to callback
    // Rebinding while a message plays restarts polling so the newly registered listener also
    // receives updates.
    if (currentMsgId != null && player.isPlaying) {
      startProgressJob()
    }
    return callback
  }

  override val currentMessageId: String? get() = currentMsgId

  fun pausePlayback() {
    progressJob?.cancel()
    if (player.isPlaying) {
      player.pause()
    }
    currentMsgId?.let {
      updateState(it, false)
    }
  }

  /**
   * Returns milliseconds from metadata, or 0 when the source can't be read or reports no duration.
   */
  private fun readDuration(
    retriever: MediaMetadataRetriever,
    uri: Uri,
  ): Int {
    return try {
      retriever.setDataSource(context, uri)
      retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: 0
    }
    catch (_: Exception) {
      0
    }
    finally {
      retriever.release()
    }
  }

  /**
   * With sendUpdate true, playback ended and progress returns to 0; otherwise the paused position
   * is kept.
   */
  private fun updateState(msgId: String, sendUpdate: Boolean) {
    listeners[msgId]?.also { (it, _) ->
      val current = states.getValue(msgId)
      val state = current.copy(
        isPlaying = false,
        progress = if (sendUpdate) 0 else current.progress,
      )
      states[msgId] = state
      it.onStateChanged(state)
    }
  }

  private fun play(msgId: String, uri: Uri, shouldPlay: Boolean, position: Int?) {
    val isSameMsg = currentMsgId == msgId
    // A stop request for a message that isn't loaded is ignored while the player is idle.
    if (shouldPlay || isSameMsg || player.isPlaying) {
      progressJob?.cancel()
      var sendUpdate = true
      // Stop the message that is playing now unless it is simply being resumed
      if (currentMsgId != null && (!isSameMsg || !shouldPlay)) {
        player.pause()
        updateState(currentMsgId!!, false)
      }
      if (isSameMsg) {
        if (shouldPlay) {
          if (position != null) {
            player.seekTo(position)
          }
          player.start()
        }
        else {
          // Pausing the loaded message keeps polling stopped.
          sendUpdate = false
        }
      }
      else {
        // Switching messages reloads the player and seeks to the requested position, else the
        // saved progress, else 0: a message saved at 4200 ms with no position resumes at 4200.
        try {
          player.stop()
          player.reset()
          player.setDataSource(context, uri)
          player.prepare()
          player.start()
          player.seekTo(position ?: states[msgId]?.progress ?: 0)
          currentMsgId = msgId
        }
        catch (_: Throwable) {
          // After a failure the player is reset and no message owns it, so no polling starts.
          player.reset()
          currentMsgId = null
          sendUpdate = false
        }
      }
      if (sendUpdate) {
        startProgressJob()
      }
    }
  }

  // Pushes the player's progress to the current listener every 100 ms while resumed
  private fun startProgressJob() {
    progressJob?.cancel()
    progressJob = lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
      lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        while (true) {
          // The player and the maps are read on the main thread, then the loop sleeps off it.
          withContext(Dispatchers.Main) {
            val id = currentMsgId
            if (id != null) {
              val state = PlaybackState(
                isPlaying = player.isPlaying,
                maxProgress = player.duration,
                progress = player.currentPosition,
              )
              states[id] = state
              listeners.getValue(id).first.onStateChanged(state)
            }
            else {
              return@withContext
            }
          }
          delay(100)
        }
      }
    }
  }

}
