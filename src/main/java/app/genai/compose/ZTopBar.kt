/*
 * Builds a top app bar that draws its own background and shadow across the status bar and display
 * cutout area, with a single-line title, a navigation icon and a row of action icons. Each icon
 * sits in a tooltip box whose popup is placed by the position provider at the end of the file.
 * That provider centres the tooltip under its anchor and keeps it inside the window horizontally.
 */
package app.genai.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupPositionProvider

import theme.ThemeManager
import theme.flux.FluxComposeTheme
import app.genai.ui.GenerativeAiTheme

/**
 * The containerColor fills both the outer Column and the TopAppBar itself. The bar's elevation is
 * zero, so the only shadow comes from the Column and also covers the inset area.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun ZTopAppBar(titleText: String, titleStyle: TextStyle = FluxComposeTheme.currentTypographies().title, containerColor: Color, @DrawableRes iconRes: Int, navigationLabel: String?, onNavigationIconClicked: () -> Unit, actions: List<ToolbarMenuItem> = emptyList()) {
    GenerativeAiTheme {
        val density = LocalDensity.current
        // The action bar height from ThemeManager is treated as pixels and turned into dp with the
        // current density.
        val toolbarHeight = with(density) { ThemeManager.getActionBarHeight(LocalContext.current).toDp() }
        // The shadow comes before the background in the chain, so it is drawn outside the coloured
        // area rather than covered by it.
        val modifier = Modifier
            .shadow(5.dp)
            .background(containerColor)

        // The spacer comes before the bar so the container colour shows behind the status bar. The
        // bar then sits just below the top inset.
        Column(modifier = modifier) {
            // reserves the top system inset above the bar
            Spacer(Modifier.windowInsetsPadding(WindowInsets.systemBars.union(WindowInsets.displayCutout).only(WindowInsetsSides.Top)))

            // The bar pads only the horizontal insets, because the Column's spacer already took
            // the top inset. The explicit fontSize of 20.sp overrides whatever size titleStyle
            // carries.
            TopAppBar(title = {
                Text(
                    text = titleText,
                    style = titleStyle,
                    fontSize = 20.sp,
                    color = Color.White,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }, modifier = Modifier
                .windowInsetsPadding(WindowInsets.systemBars.union(WindowInsets.displayCutout).only(WindowInsetsSides.Horizontal))
                .height(toolbarHeight), navigationIcon = {
                TooltipBox(
                    positionProvider = rememberCustomToolTipPositionProvider(),
                    tooltip = {
                        navigationLabel?.let { PlainTooltip { Text(it) } } // ⬅ tooltip text
                    },
                    state = rememberTooltipState()
                ) {
                    // navigationLabel serves as both the tooltip text and the content description.
                    // When it is null, the tooltip is empty.
                    IconButton(
                        onClick = { onNavigationIconClicked() },
                    ) {
                        Icon(
                            painter = painterResource(iconRes),
                            contentDescription = navigationLabel,
                            tint = Color.White
                        )
                    }
                }
            }, actions = {
                for (action in actions) TooltipBox(positionProvider = rememberCustomToolTipPositionProvider(), tooltip = {
                    action.label?.let { PlainTooltip { Text(it) } } // ⬅ tooltip text
                }, state = rememberTooltipState()) {
                    // Each action gets its own tooltip state, and an empty list leaves the actions
                    // area empty. checkedState sets whether the button is enabled, and disabled
                    // icons are tinted white at alpha 0x66 instead of opaque white.
                    IconButton(
                        onClick = { action.onClick() },
                        enabled = action.checkedState,
                    ) {
                        Icon(
                            painter = painterResource(action.iconRes),
                            contentDescription = action.label,
                            tint = if (action.checkedState) Color.White else Color(0x66FFFFFF)
                        )
                    }
                }
            }, backgroundColor = containerColor, elevation = 0.dp)
        }
    }
}

@Composable
fun rememberCustomToolTipPositionProvider(marginPx: Float = 8.dp.value): PopupPositionProvider {
    val density = LocalDensity.current
    val marginPx = with(density) { marginPx.dp.roundToPx() }

    // Keying remember on the pixel margin rebuilds the provider only when the density or the
    // margin changes.
    return remember(marginPx) {
        object : PopupPositionProvider {
            /**
             * For example, an anchor at left 100 with width 48 and a popup 120 wide gives x = 100
             * + (48 - 120) / 2 = 64, because integer division truncates.
             */
            override fun calculatePosition(anchorBounds: IntRect, windowSize: IntSize, layoutDirection: LayoutDirection, popupContentSize: IntSize): IntOffset {
                // center horizontally under the icon
                var x = anchorBounds.left + (anchorBounds.width - popupContentSize.width) / 2

                // clamp into window bounds
                if (x < marginPx) x = marginPx
                // The maxX check runs last. When the popup is wider than the window less two
                // margins, x ends at maxX, which lies left of the margin.
                val maxX = windowSize.width - popupContentSize.width - marginPx
                if (x > maxX) x = maxX

                // The tooltip always sits one margin below the anchor's bottom edge, and y is not
                // clamped to the window height.
                val y = anchorBounds.bottom + marginPx
                return IntOffset(x, y)
            }
        }
    }
}
