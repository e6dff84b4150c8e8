/*
 * Draws a top app bar that paints behind the status bar and display cutout itself. A shadowed
 * Column in the given background stacks a spacer sized to the top insets above a Material3
 * TopAppBar, whose height is fixed to the system action bar height. The navigation icon and each
 * entry in actions sit inside a TooltipBox. A tooltip appears only when a label or description is
 * non-null. A small dot marks actions whose showIndicator flag is set.
 */
package app.articles.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import apptheme.AppTheme
import theme.appColors
import theme.appTypography
import app.genai.compose.rememberCustomToolTipPositionProvider
import theme.ThemeManager

/**
 * ZDTopAppBar: 'actions' es una lista de acciones, cada una con icono, tooltip e indicador opcional
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZDTopAppBar(
    titleText: String,
    titleStyle: TextStyle = appTypography().title,
    backgroundColor: Color,
    navigationIconRes: Int,
    navigationContentDescription: String?,
    onNavigationIconClicked: () -> Unit,
    actions: List<FilterChipItem> = emptyList()
) {
    // AppTheme wraps the body, so appColors() for the indicator dot resolves inside this theme.
    // The default titleStyle, though, is evaluated when the function is called, before this
    // wrapper applies.
    AppTheme {
        // Altura de la barra obtenida del sistema, convertida a dp
        val toolbarHeight = with(LocalDensity.current) {
            ThemeManager.getActionBarHeight(LocalContext.current).toDp()
        }

        // Shadow and background sit on this outer Column rather than on the bar. The inset spacer
        // therefore shares the bar's color, and the shadow falls below the whole block, spacer
        // included.
        Column(
            modifier = Modifier
                .shadow(5.dp)
                .background(backgroundColor)
        ) {
            // Espacio para la barra de estado
            Spacer(
                Modifier.windowInsetsPadding(
                    WindowInsets.statusBars.union(WindowInsets.displayCutout).only(WindowInsetsSides.Top)
                )
            )

            // The bar's own windowInsets are zeroed further down because the spacer above already
            // takes the top inset and this modifier adds the horizontal one. Without that,
            // Material would pad the top a second time. Forcing the height to toolbarHeight
            // replaces the default bar height, and the centered Columns keep title and icons
            // vertically centered within it.
            TopAppBar(
                title = {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Center
                    ) {
                        // The explicit white color and 20.sp size take precedence over the same
                        // attributes in titleStyle. The style only contributes what is not set
                        // here, such as font family or weight. Long titles are cut to one line
                        // with an ellipsis.
                        Text(
                            text = titleText,
                            color = Color.White,
                            fontSize = 20.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = titleStyle
                        )
                    }
                },
                modifier = Modifier
                    .windowInsetsPadding(
                        WindowInsets.statusBars.union(WindowInsets.displayCutout).only(WindowInsetsSides.Horizontal)
                    )
                    .height(toolbarHeight),
                navigationIcon = {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Center
                    ) {
                        // When navigationContentDescription is null, the tooltip lambda emits
                        // nothing, so no tooltip is shown. The button still responds to clicks.
                        TooltipBox(
                            positionProvider = rememberCustomToolTipPositionProvider(),
                            tooltip = {
                                navigationContentDescription?.let {
                                    PlainTooltip { Text(it) }
                                }
                            },
                            state = rememberTooltipState(),
                            modifier = Modifier
                        ) {
                            IconButton(onClick = { onNavigationIconClicked() }) {
                                Icon(
                                    painter = painterResource(id = navigationIconRes),
                                    contentDescription = navigationContentDescription,
                                    tint = Color.White
                                )
                            }
                        }
                    }
                },
                actions = {
                    // Contenedor para las acciones
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Center
                    ) {

                        // Buttons are emitted in list order, and an empty list leaves the actions
                        // slot blank. rememberTooltipState is called inside an unkeyed loop, so
                        // each tooltip state is tied to its position. If items are reordered, that
                        // state stays with the slot rather than the item.
                        for (item in actions) {

                            TooltipBox(
                                positionProvider = rememberCustomToolTipPositionProvider(),
                                tooltip = {
                                    if (item.label != null) {
                                        PlainTooltip { Text(item.label) }
                                    }
                                },
                                state = rememberTooltipState(),
                                modifier = Modifier
                            ) {
                                // enabled follows isSelected, so an unselected action is disabled
                                // and its onClick cannot fire. The same flag switches the icon
                                // tint from white to the translucent white value below.
                                IconButton(
                                    onClick = { item.onClick() },
                                    enabled = item.isSelected
                                ) {
                                    Box {
                                        // Icono de la acción
                                        Icon(
                                            painter = painterResource(id = item.iconRes),
                                            contentDescription = item.label,
                                            tint = if (item.isSelected) {
                                                Color.White
                                            } else {
                                                Color(0x66FFFFFF)
                                            }
                                        )
                                        // The state is refreshed from item.showIndicator on every
                                        // recomposition. The dot therefore tracks the flag as it
                                        // changes.
                                        val showIndicator by rememberUpdatedState(item.showIndicator)
                                        // Punto indicador en la esquina superior derecha
                                        if (showIndicator) {
                                            // The dot is pinned to the top-end corner of the Box
                                            // around the icon. The 1.dp border in backgroundColor
                                            // draws a ring that separates the 8.dp dot from the
                                            // icon under it. Clipping before the background keeps
                                            // the indicator color inside the circle.
                                            Box(
                                                modifier = Modifier
                                                    .align(Alignment.TopEnd)
                                                    .border(1.dp, backgroundColor, CircleShape)
                                                    .size(8.dp)
                                                    .clip(CircleShape)
                                                    .background(appColors().indicator)
                                            ) {}
                                        }
                                    }
                                }
                            }
                        }
                    }
                },
                windowInsets = WindowInsets(0, 0, 0, 0),
                colors = TopAppBarDefaults.topAppBarColors().copy(
                    containerColor = backgroundColor
                )
            )
        }
    }
}
