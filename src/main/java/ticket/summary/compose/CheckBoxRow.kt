/*
 * Draws one row of a list of toggleable items and only reports the state the user asks for,
 * leaving the change to the caller.
 */
package ticket.summary.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** One choice of a list: its box, ticked in checkedColor, and its label; a tap on the row toggles it. */
@Composable
fun checkBoxRow(checkedColor: Color, item: ToggleableInfo, onToggle: (Boolean) -> Unit) {
    // The row's click passes the inverse of isSelected, so a tap on an unticked row calls
    // onToggle(true); the item is not changed here, so the tick shows only once the caller updates
    // it.
    Row(
        Modifier.fillMaxWidth().clickable { onToggle(!item.isSelected) }.padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The box hands onToggle straight through, so a tap on the box and a tap elsewhere on the
        // row both deliver the state to switch to.
        Checkbox(checked = item.isSelected, onCheckedChange = onToggle, colors = CheckboxDefaults.colors(checkedColor = checkedColor))
        Text(item.displayLabel, Modifier.padding(start = 16.dp))
    }
}
