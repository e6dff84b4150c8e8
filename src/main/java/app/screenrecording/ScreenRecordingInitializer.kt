/*
 * Publishes InitScreenRecording events on a shared flow that replays the latest one, so late
 * collectors still receive it.
 */
package app.screenrecording

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class ScreenRecordingInitializer {
    private val mutableEvents = MutableSharedFlow<InitScreenRecording>(replay = 1)
    val events: SharedFlow<InitScreenRecording> = mutableEvents

    fun emitInit(zaqData: ZAQData) {
        // The result of tryEmit is ignored; with no collectors it succeeds and just replaces the
        // replayed event.
        mutableEvents.tryEmit(InitScreenRecording(zaqData))
    }

    companion object
}
