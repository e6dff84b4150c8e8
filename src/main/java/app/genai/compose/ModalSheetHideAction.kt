/*
 * Hides a modal sheet, then calls onHidden; hide suspends, so the callback runs only after hiding
 * completes.
 */
package app.genai.compose

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
class ModalSheetHideAction(
    val sheetState: SheetState,
    val onHidden: () -> Unit,
) {
    suspend fun hideThenCallback() {
        sheetState.hide()
        onHidden()
    }
}
