package toolbar

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import theme.flux.FluxComposeTheme

/** The colours of the app's top bars: the theme's primary colour with its content colour on it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun topBarColors(): TopAppBarColors = TopAppBarDefaults.topAppBarColors(
    containerColor = FluxComposeTheme.currentTheme.primary,
    titleContentColor = FluxComposeTheme.currentTheme.onPrimary,
    navigationIconContentColor = FluxComposeTheme.currentTheme.onPrimary,
    actionIconContentColor = FluxComposeTheme.currentTheme.onPrimary,
)
