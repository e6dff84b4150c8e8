/*
 * Focus callback that passes each new FocusState to SettingsItemContent.setSettingsState, which
 * writes it into the held state so its readers recompose.
 */
package ticket.summary.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class SettingStateListener(
    private val settingsState: MutableState<FocusState?>,
) : Function1<FocusState, Unit> {
    override operator fun invoke(state: FocusState) {
        SettingsItemContent.setSettingsState(this.settingsState, state)
    }
}
