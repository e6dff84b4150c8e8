/*
 * Renders a horizontal row of sub-module chips with a button that opens a full list of the same
 * modules in a modal bottom sheet. SubTabContainer owns the only shared state, a saveable flag
 * that shows or removes the sheet. Chips and sheet rows both report a selection as the module's
 * tag and its list index through the caller's onTabSelected. The sheet hides itself before
 * reporting, and the container then clears the flag. The sheet's side padding comes from the
 * window's system bar and cutout insets, converted to dp.
 */
package app.colors

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.zoho.support.R
import kotlinx.coroutines.launch
import theme.appColors
import theme.appTypography
import common.rippleColor
import common.scaledTextStyle
import theme.AppTheme

/**
 * One chip in the tab row. It shows the count only when it is neither null nor zero, so a module
 * with count 0 looks the same as one with no count.
 */
@Composable
fun SubModuleChip(
    module: SubModule,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .heightIn(min = 32.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(appColors().chipBackground)
            .composed {
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(color = rippleColor()),
                    onClick = { onClick() },
                )
            }
            .padding(start = 12.dp, top = 6.dp, end = 12.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (module.count != 0 && module.count != null) {
            Text(
                text = module.count.toString(),
                color = appColors().accentText,
                style = scaledTextStyle(appTypography().labelStyle()),
            )
        }
        // The 4dp start padding applies only when the count text is drawn, so a label without a
        // count has no leading gap.
        Text(
            text = module.displayLabel,
            modifier = if (module.count != 0 && module.count != null) Modifier.padding(start = 4.dp) else Modifier,
            color = appColors().primaryText,
            style = scaledTextStyle(appTypography().labelStyle()),
        )
    }
}

/**
 * Lays out the scrolling chip row, two gradient fades and the expand button in a 56dp bar. The
 * caller receives module.tag and the index in subModules, which is the same pair the bottom sheet
 * reports.
 */
@Composable
fun SubTabContainer(
    subModules: List<SubModule>,
    onTabSelected: (moduleName: String, moduleId: Int) -> Unit,
) {
    AppTheme {
        // Each gradient runs from the bar colour to transparent or the reverse, so chips appear to
        // fade into the bar at the edges.
        val startFadeColors = listOf(appColors().tabBarBackground, Color.Transparent)
        val endFadeColors = listOf(Color.Transparent, appColors().tabBarBackground)
        // rememberSaveable keeps an open sheet open across configuration changes such as rotation.
        var showBottomSheet by rememberSaveable { mutableStateOf(false) }

        ConstraintLayout(
            modifier = Modifier
                .height(56.dp)
                .fillMaxWidth()
                .background(appColors().tabBarBackground),
        ) {
            val (tabs, expandButton, startFade, endFade) = createRefs()
            // Layout direction comes from a boolean resource, not from the Compose layout
            // direction, and it decides which way each fade runs.
            val isRtl = LocalContext.current.resources.getBoolean(R.bool.isRTL)

            LazyRow(
                modifier = Modifier.constrainAs(tabs) {
                    // The row ends at the end of the end fade, not at the parent's end, so chips
                    // scroll beneath that fade but never under the expand button.
                    start.linkTo(parent.start)
                    end.linkTo(endFade.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                },
            ) {
                // A leading 8dp spacer plus an 8dp spacer after every chip gives equal gaps,
                // including after the last chip.
                item { Spacer(modifier = Modifier.width(8.dp)) }
                itemsIndexed(subModules) { index, module ->
                    SubModuleChip(
                        module = module,
                        onClick = { onTabSelected(module.tag, index) },
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                }
            }

            // Fading edges over the tab row; the gradient directions swap for RTL layouts.
            Box(
                modifier = Modifier
                    .constrainAs(startFade) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        height = Dimension.fillToConstraints
                        width = Dimension.value(24.dp)
                    }
                    .background(Brush.horizontalGradient(if (!isRtl) startFadeColors else endFadeColors))
                    .padding(start = 8.dp),
            )

            // The bar-coloured background is applied before the clip, so it fills the full 32dp
            // square behind the circular chip-coloured button.
            Box(
                modifier = Modifier
                    .background(appColors().tabBarBackground)
                    .size(32.dp)
                    .constrainAs(expandButton) {
                        end.linkTo(parent.end, margin = 16.dp)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }
                    .clip(CircleShape)
                    .background(appColors().chipBackground)
                    .composed {
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(color = rippleColor()),
                            onClick = { showBottomSheet = true },
                        )
                    },
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.expand_more),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center),
                    tint = appColors().primaryText,
                )
            }

            Box(
                modifier = Modifier
                    .constrainAs(endFade) {
                        // This fade is pinned 8dp before the expand button and is 16dp wide, so
                        // with the row linked to its end, the last visible chips fade out beside
                        // the button.
                        end.linkTo(expandButton.start, margin = 8.dp)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        height = Dimension.fillToConstraints
                        width = Dimension.value(16.dp)
                    }
                    .background(Brush.horizontalGradient(if (!isRtl) endFadeColors else startFadeColors)),
            )
        }

        // The sheet exists only while the flag is true. Both a selection and a dismiss clear the
        // flag, which removes the sheet from composition.
        if (showBottomSheet) {
            SubtabBottomSheet(
                subModules = subModules,
                onTabSelected = { ind, index ->
                    onTabSelected(ind, index)
                    showBottomSheet = false
                },
                onDismiss = { showBottomSheet = false },
            )
        }
    }
}

/**
 * One 56dp row in the bottom sheet. Tapping it passes only the module's tag, and the sheet adds
 * the index.
 */
@Composable
fun SubTabItem(
    subModule: SubModule,
    onClick: (String) -> Unit,
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(appColors().sheetBackground)
            .composed {
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(color = rippleColor()),
                    onClick = { onClick(subModule.tag) },
                )
            },
    ) {
        val (icon, title, count) = createRefs()

        // The icon is optional. Without it the title links to the parent start instead of to the
        // icon reference.
        if (subModule.icon != null) {
            Icon(
                painter = painterResource(id = subModule.icon),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(icon) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start, margin = 16.dp)
                    }
                    .size(24.dp),
                tint = appColors().iconTint,
            )
        }

        Text(
            text = subModule.displayLabel,
            modifier = Modifier.constrainAs(title) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                // The title stretches between its start anchor and the count, each with a 16dp
                // margin. Bias 0 keeps short titles at the start, and fillToConstraints with one
                // line makes long titles end with an ellipsis before the count.
                linkTo(
                    start = if (subModule.icon != null) icon.end else parent.start,
                    end = count.start,
                    startMargin = 16.dp,
                    endMargin = 16.dp,
                    bias = 0f,
                )
                width = Dimension.fillToConstraints
            },
            color = appColors().primaryText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = scaledTextStyle(appTypography().itemStyle),
        )

        // Null and 0 both give an empty string, matching the chip's rule. The empty Text still
        // sits as the title's end anchor 16dp from the parent end.
        val countText = if (subModule.count != null) {
            if (subModule.count != 0) subModule.count.toString() else ""
        } else {
            ""
        }
        Text(
            text = countText,
            modifier = Modifier.constrainAs(count) {
                end.linkTo(parent.end, margin = 16.dp)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            color = appColors().primaryText,
            style = scaledTextStyle(appTypography().itemStyle),
        )
    }
}

/**
 * Lists every sub-module in a modal sheet. Dismissing the sheet calls onDismiss, and choosing a
 * row calls onTabSelected only after the hide animation has finished.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubtabBottomSheet(
    subModules: List<SubModule>,
    onTabSelected: (moduleName: String, moduleId: Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // skipPartiallyExpanded makes the sheet open straight to full height and hide without stopping
    // halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // The safe area insets the sheet horizontally, so its content stays clear of side system bars
    // or a display cutout, for example in landscape.
    val safeArea = rememberWindowSafeArea()

    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier
            .statusBarsPadding()
            .absolutePadding(left = safeArea.start, right = safeArea.end)
            .fillMaxWidth(),
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
        containerColor = appColors().sheetBackground,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        LazyColumn {
            itemsIndexed(subModules) { index, module ->
                SubTabItem(
                    subModule = module,
                    onClick = {
                        // Hide the sheet first, then report the selection.
                        scope.launch {
                            // hide() suspends until the sheet is hidden, so the caller can remove
                            // the sheet from composition without cutting the animation short.
                            sheetState.hide()
                            onTabSelected(it, index)
                        }
                    },
                )
            }
        }
    }
}

/**
 * Reads the root window insets for system bars and display cutouts and converts them from pixels
 * to dp.
 */
@Composable
private fun rememberWindowSafeArea(): WindowSafeArea {
    val view = LocalView.current
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current

    // Keyed on view, density and configuration, so the insets are read again after changes such as
    // rotation, not on every recomposition.
    return remember(view, density, configuration) {
        // System bar and display cutout insets of the window, in pixels.
        val insets = ViewCompat.getRootWindowInsets(view)?.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout(),
        )

        // When the view has no root insets yet, each side falls back to 0. A 96px left inset at
        // density 3 becomes a 32dp start value.
        WindowSafeArea(
            start = with(density) { (insets?.left ?: 0).toDp() },
            end = with(density) { (insets?.right ?: 0).toDp() },
            bottom = with(density) { (insets?.bottom ?: 0).toDp() },
        )
    }
}
