/*
 * Draws one full-width row holding two text buttons, clear-all and apply. Each button only runs
 * the lambda it was given, so what clearing and applying do rests with the caller.
 */
package filteroption

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zoho.support.R

/** The filter screen's bottom bar: clear the choices, or apply them. */
@Composable
fun FilterBottomBar(onApply: () -> Unit, onClear: () -> Unit) {
    // SpaceBetween pins the first child to the start edge and the second to the end edge, inside 8
    // dp of padding on every side.
    Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        TextButton(onClick = onClear) { Text(stringResource(R.string.common_clear_all)) }
        TextButton(onClick = onApply) { Text(stringResource(R.string.apply_label)) }
    }
}
