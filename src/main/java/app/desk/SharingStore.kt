/*
 * Keeps sharing state in preferences: a tracked set of installation ids plus, for each id, a
 * wall-clock start time, a duration in minutes and an elapsedRealtime snapshot. startSharing
 * writes all three values and adds the id to the set. getSharingStatus reads them back to decide
 * whether sharing is still active and when it ends, and calls stopSharing to drop the id once it
 * has expired. Storing both clocks lets the status check notice a wall-clock change and fall back
 * to the monotonic clock.
 */
package app.desk

import android.os.SystemClock
import androidx.core.content.edit
import app.platform.TrackingExtensionsStore
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class SharingStore(val prefUtil: TrackingExtensionsStore) {

  /**
   * Reads the stored integer and returns it as decimal text, so "0" comes back when nothing is
   * stored.
   */
  fun getSignature(): String {
    return prefUtil.preferences.getInt("signature", 0).toString()
  }

  /**
   * Returns whether sharing is active for the id and its end time in wall-clock milliseconds; an
   * id outside the tracked set gives (false, null).
   */
  fun getSharingStatus(installationId: String): Pair<Boolean, Long?> {
    if (prefUtil.loadTrackingExtensions().contains(installationId)) {
      // Retrieve the saved sharing duration in minutes.
      val durationInMinutes = prefUtil.preferences.getInt("duration$installationId", 0)
      // A stored duration of -1 means sharing without an end, reported as (true, -1).
      if (durationInMinutes == -1) {
        return Pair(true, -1L)
      }
      val currentTime = SystemClock.elapsedRealtime()
      val currentTimeMillis = System.currentTimeMillis()
      // Retrieve the saved start time in wall-clock milliseconds.
      val startTimeMillis = prefUtil.preferences.getLong("locationSharingStartedTime$installationId", -1L)
      // Retrieve the saved start time in elapsedRealtime (to compute elapsed time)
      val savedElapsedRealtime = prefUtil.preferences.getLong("elapsedTime$installationId", -1L)
      val elapsedDifference = currentTime - savedElapsedRealtime
      val timeDifferenceCurrent = currentTimeMillis - startTimeMillis

      // If time difference between current and start time is more than 100 milli seconds then time change occurred
      if (abs(elapsedDifference - timeDifferenceCurrent) > 100L) {
        // A non-positive elapsed difference means elapsedRealtime is not past the saved snapshot
        // (it restarts on reboot), so the saved wall-clock start is used instead.
        if (elapsedDifference <= 0L) {
          val endTime = startTimeMillis + TimeUnit.MINUTES.toMillis(durationInMinutes.toLong())
          if (currentTimeMillis < endTime) {
            return Pair(true, endTime)
          } else {
            stopSharing(installationId)
            return Pair(false, null)
          }
        } else {
          // Otherwise the monotonic clock is used: with a 60-minute duration and 25 minutes truly
          // elapsed, the end becomes now plus 35 minutes, whatever the wall clock shows; toMinutes
          // truncates, so 25m59s counts as 25.
          val savedElapsedTimeMinutes = TimeUnit.MILLISECONDS.toMinutes(elapsedDifference)
          if (savedElapsedTimeMinutes < durationInMinutes) {
            val newEndTimeMillis = System.currentTimeMillis() + TimeUnit
              .MINUTES.toMillis(durationInMinutes.toLong() - savedElapsedTimeMinutes)
            return Pair(true, newEndTimeMillis)
          } else {
            stopSharing(installationId)
            return Pair(false, null)
          }
        }
      } else {
        val endTime = startTimeMillis + TimeUnit.MINUTES.toMillis(durationInMinutes.toLong())
        if (endTime > currentTimeMillis) {
          return Pair(true, endTime)
        } else {
          stopSharing(installationId)
          return Pair(false, null)
        }
      }
    }
    return Pair(false, null)
  }

  /**
   * Each value is written in its own edit block, so the three per-id keys are stored by separate
   * edits.
   */
  fun startSharing(installationId: String, startTime: Long, duration: Int) {
    // Save the installationId in preferences.
    val savedSet = prefUtil.loadTrackingExtensions()
    savedSet.add(installationId)
    prefUtil.saveTrackingExtensions(savedSet)
    // Save the start time for that installationId.
    prefUtil.preferences.edit {
      putLong("locationSharingStartedTime${installationId}", startTime)
    }
    // Save the sharing duration.
    prefUtil.preferences.edit {
      putInt("duration${installationId}", duration)
    }
    // Save the elapsed time.
    val elapsedTime = SystemClock.elapsedRealtime()
    prefUtil.preferences.edit {
      putLong("elapsedTime${installationId}", elapsedTime)
    }
  }

  /**
   * Only the id leaves the tracked set; the per-id start, duration and elapsed keys stay in
   * preferences.
   */
  fun stopSharing(installationId: String) {
    val savedSet = prefUtil.loadTrackingExtensions()
    if (savedSet.contains(installationId)) {
      savedSet.remove(installationId)
    }
    prefUtil.saveTrackingExtensions(savedSet)
  }

}
