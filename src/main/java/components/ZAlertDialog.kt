/*
 * Builds a Material 3 AlertDialog coloured from the current Flux theme: title in the primary text
 * colour, body in the secondary one, both buttons in the primary colour, all on the background
 * colour.
 */
package components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import theme.flux.FluxComposeTheme

/**
 * A confirmation dialog: the positive button confirms, the negative button and a dismissal
 * outside it cancel.
 */
@Composable
fun ZAlertDialog(
    dialogTitle: String,
    dialogContentText: String,
    positiveText: String,
    negativeText: String,
    onPositiveButton: (Unit) -> Unit,
    onNegativeButton: () -> Unit,
) {
    // Tapping outside or pressing back calls the same callback as the negative button, so the
    // caller cannot tell them apart.
    AlertDialog(
        onDismissRequest = onNegativeButton,
        title = { Text(dialogTitle, color = FluxComposeTheme.currentTheme.textPrimary) },
        text = { Text(dialogContentText, color = FluxComposeTheme.currentTheme.textSecondary) },
        confirmButton = {
            TextButton(onClick = { onPositiveButton(Unit) }) {
                // onPositiveButton takes a Unit argument, so the click handler above passes Unit
                // explicitly.
                Text(positiveText, color = FluxComposeTheme.currentTheme.primary)
            }
        },
        dismissButton = {
            TextButton(onClick = onNegativeButton) {
                Text(negativeText, color = FluxComposeTheme.currentTheme.primary)
            }
        },
        containerColor = FluxComposeTheme.currentTheme.background,
    )
}
