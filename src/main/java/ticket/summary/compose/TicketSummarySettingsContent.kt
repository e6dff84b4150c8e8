/*
 * Builds a full-screen settings screen: a themed box, padded by the caller's scaffold padding and
 * by the horizontal navigation-bar insets, holds a constraint layout with one lazy column. The
 * column's content is a LazyItemsContent built from the constructor's values. The state holders,
 * coroutine scope and snackbar host are supplied by the caller and passed on to that content.
 */
package ticket.summary.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import kotlinx.coroutines.CoroutineScope
import theme.flux.FluxComposeTheme

class TicketSummarySettingsContent (
    private val selectedOption: Int,
    private val isEnabled: Boolean,
    private val allowIgnored: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val settingsState: MutableState<Boolean>
) {
    @Composable fun composeSettingsScreen (padding: PaddingValues) {
        val theme = FluxComposeTheme.currentTheme()
        // Modifier order matters: background comes before padding, so the theme color also fills
        // the padded border, while the list is inset by both paddings.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(theme.background)
                .padding(padding)
                .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal))
        ) {
            ConstraintLayout(modifier = Modifier.fillMaxSize()) {
                // Only one reference is created, and the column is linked just to the parent's
                // top, leaving its sides and bottom unconstrained.
                val (listRef) = createRefs()

                LazyColumn(
                    modifier = Modifier.constrainAs(listRef) { top.linkTo(parent.top) },
                    verticalArrangement = Arrangement.spacedBy(0.dp),
                    content = remember(selectedOption, isEnabled, allowIgnored, coroutineScope, snackbarHostState, settingsState) {
                        // Rebuilt only when one of the six keys changes; the MutableState holders
                        // themselves are keys, not their current values.
                        LazyItemsContent(selectedOption, isEnabled, allowIgnored, coroutineScope, snackbarHostState, settingsState)
                    }
                )
            }
        }
    }
}
