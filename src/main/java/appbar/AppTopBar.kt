package appbar

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import theme.flux.FluxComposeTheme

/**
 * The colour of the title and icons on the app's coloured top bars.
 */
@Composable
fun topBarContentColor(): Color = FluxComposeTheme.currentTheme.onPrimary

/**
 * The app's top bar: a title, a navigation icon and an optional action icon. The bar takes
 * [colors] when given, else [backgroundColor] with [topBarContentColor] for its content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppTopBar(
    title: String,
    navigationIcon: Int,
    onNavigationClick: () -> Unit,
    backgroundColor: Color = FluxComposeTheme.currentTheme.primary,
    colors: TopAppBarColors? = null,
    navigationIconDescription: String? = null,
    actionIcon: Int? = null,
    onActionClick: () -> Unit = {},
) {
    val content = topBarContentColor()
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = onNavigationClick) {
                Icon(painterResource(navigationIcon), contentDescription = navigationIconDescription)
            }
        },
        actions = {
            if (actionIcon != null) {
                IconButton(onClick = onActionClick) {
                    Icon(painterResource(actionIcon), contentDescription = null)
                }
            }
        },
        colors = colors ?: TopAppBarDefaults.topAppBarColors(
            containerColor = backgroundColor,
            titleContentColor = content,
            navigationIconContentColor = content,
            actionIconContentColor = content,
        ),
    )
}
