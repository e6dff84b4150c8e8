/*
 * Draws the reset button in a lazy sheet list. A click collects the tags of selected entries from
 * the shared toggle state and launches, in the given scope, a ResetMetricsCoroutine that acts on
 * the sheet and then hands those tags to onReset.
 */
package articles.composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.j2_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.genai.compose.ZButtons
import b1.i5_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ticket.summary.compose.ToggleableInfo

internal class ResetMetricsOptionsSheetItem(
  private val state: MutableState<List<ToggleableInfo>>,
  private val scope: CoroutineScope,
  private val sheet: j2_2,
  private val onReset: (List<String>) -> Unit,
  private val resetState: i5_2<Boolean>,
) {
  @OptIn(ExperimentalMaterial3Api::class)
  @Composable
  fun content(itemScope: LazyItemScope) {
    val modifier = Modifier
      .padding(horizontal = 16.dp, vertical = 12.dp)
      .fillMaxWidth()
      .height(40.dp)

    // Enabled follows isResetSheetOpen(resetState); the click lambda is remembered on state,
    // scope, sheet and onReset, so recomposition reuses it until one changes.
    ZButtons.ZCustomButton(
      modifier = modifier,
      enabled = isResetSheetOpen(resetState),
      content = InsightsComposableSingletons.resetButtonLambda,
      onClick = remember(state, scope, sheet, onReset) {
        {
          launchResetSelected(
            scope = scope,
            state = state,
            sheet = sheet,
            onReset = onReset
          )
        }
      }
    )
  }

  @OptIn(ExperimentalMaterial3Api::class)
  private companion object {
    fun launchResetSelected(
      scope: CoroutineScope,
      state: MutableState<List<ToggleableInfo>>,
      sheet: j2_2,
      onReset: (List<String>) -> Unit,
    ) {
      // Tags are read at click time, before launching, so later toggles don't alter this reset;
      // entries a (selected), b, c (selected) yield [a, c].
      val selectedTags = state.value
        .filter { it.selected }
        .map { it.tag }
      scope.launch {
        ResetMetricsCoroutine(sheet, onReset, selectedTags).invoke()
      }
    }
  }
}
