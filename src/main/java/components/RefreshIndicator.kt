/*
 * Draws Material 3's stock pull-to-refresh indicator, swapping only its colours for the current
 * Flux theme's: the surface colour behind the spinner and the primary colour for the arc.
 */
package components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme.flux.FluxComposeTheme

/**
 * The pull-to-refresh spinner of the app's lists, in the theme's colours.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RefreshIndicator(
    state: PullToRefreshState,
    refreshing: Boolean,
    modifier: Modifier = Modifier,
) {
    // The caller owns both the state and the refreshing flag; this neither starts a refresh nor
    // tracks one, it only reflects them.
    PullToRefreshDefaults.Indicator(
        state = state,
        isRefreshing = refreshing,
        modifier = modifier,
        containerColor = FluxComposeTheme.currentTheme.surface,
        color = FluxComposeTheme.currentTheme.primary,
    )
}
