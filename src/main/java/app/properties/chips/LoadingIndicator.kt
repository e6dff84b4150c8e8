/*
 * Shows an indeterminate spinner with no text or callbacks; callers only decide when to show it.
 */
package app.properties.chips

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// The properties screen's loading state: a centred progress indicator.
@Composable
fun LoadingIndicator() {
    // Filling the parent keeps the spinner centred on the whole area.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
