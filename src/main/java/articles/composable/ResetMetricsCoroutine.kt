/*
 * Suspending step that calls sheet.j() and, only after it returns, passes the captured tags to
 * onReset.
 */
package articles.composable

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.j2_2

internal class ResetMetricsCoroutine(
  private val sheet: j2_2,
  private val onReset: (List<String>) -> Unit,
  private val tags: List<String>,
) {
  @OptIn(ExperimentalMaterial3Api::class)
  suspend operator fun invoke() {
    sheet.j()
    onReset(tags)
  }
}
