/*
 * Draws a top app bar that switches between a title and an inline search field; the caller owns
 * both the query text and whether search is active. The composable only reports requests through
 * callbacks, so nothing changes on screen until the caller feeds new `searchQuery` or
 * `isSearchActive` values back in. Turning search on shows the field and moves keyboard focus into
 * it. The back arrow either closes search or navigates, depending on the current mode. An optional
 * indeterminate progress bar can be laid along the bottom edge.
 */
package app.colors

import activities.list.compose.Surface
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.support.R
import theme.ThemeManager
import theme.flux.FluxComposeTheme
import theme.flux.scaledTextStyle
import ai.state.ThemeColors.getToolbarColor

/**
 * Stateless search toolbar: the title, query and mode all come from parameters. The search icon
 * asks to enter search mode, and the back arrow asks to leave it or to navigate. The clear button
 * asks for an empty query. `trailingContent` is rendered only while the search icon is shown and
 * search is inactive.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchableToolbar(
    title: String,
    searchQuery: String,
    placeholder: String? = null,
    isSearchActive: Boolean,
    onNavigationClick: () -> Unit = {},
    onSearchActiveChange: (Boolean) -> Unit = {},
    onSearchQueryChange: (String) -> Unit = {},
    showDivider: Boolean = false,
    showSearchIcon: Boolean = true,
    trailingContent: @Composable RowScope.() -> Unit = {},
) {
    // Remembered so the same requester survives recompositions; it links the focus request below
    // to the text field that `AnimatedContent` creates.
    val focusRequester = remember {
        FocusRequester()
    }

    Surface {
        // `getActionBarHeight` is converted through the current density, so its result is treated
        // as pixels and turned into dp for layout.
        val actionBarHeight = with(LocalDensity.current) {
            ThemeManager.getActionBarHeight(LocalContext.current).toDp()
        }

        // The toolbar extends below the status bar
        val toolbarHeight = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + actionBarHeight

        // Keyed on `isSearchActive`, so it reruns only when the mode flips; focus is requested on
        // entering search, and leaving search does nothing here.
        LaunchedEffect(isSearchActive) {
            if (isSearchActive) {
                focusRequester.requestFocus()
            }
        }

        Box(contentAlignment = Alignment.TopStart) {
            // The insets add horizontal display-cutout and navigation-bar insets to the status
            // bar. This keeps the bar's content clear of side cutouts and side navigation bars in
            // landscape, while the fixed height set through `toolbarHeight` still governs vertical
            // size.
            TopAppBar(
                title = {
                    Box(
                        modifier = Modifier.fillMaxWidth().height(actionBarHeight),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // Animates between the two modes keyed on the boolean, so a change of the
                        // title or query alone swaps content without a transition.
                        AnimatedContent(
                            targetState = isSearchActive,
                            transitionSpec = {
                                if (targetState) {
                                    (fadeIn() + slideInHorizontally { width -> width }) togetherWith fadeOut()
                                } else {
                                    // Leaving search reverses the entry: the title fades in over
                                    // 300 ms while the field fades and slides out by its full
                                    // width. Entering search does the opposite, with the field
                                    // sliding in from one full width to the side while the title
                                    // fades out.
                                    fadeIn(animationSpec = tween(durationMillis = 300)) togetherWith
                                        (fadeOut() + slideOutHorizontally { width -> width })
                                }
                            },
                        ) { searchTarget ->
                            if (!searchTarget) {
                                // The explicit 20 sp font size overrides any size in the scaled
                                // toolbar-title style. The 16 dp start padding matches the search
                                // field's padding, so the text does not jump sideways when the
                                // modes swap.
                                Text(
                                    text = title,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .fillMaxHeight()
                                        .padding(start = 16.dp)
                                        .wrapContentHeight(Alignment.CenterVertically),
                                    color = Color.White,
                                    fontSize = 20.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = scaledTextStyle(FluxComposeTheme.typography.toolbarTitle),
                                )
                            } else {
                                Box(modifier = Modifier.fillMaxSize()) {
                                    // A bare text field lets the toolbar control all decoration.
                                    // Each edit goes straight to `onSearchQueryChange`, and the
                                    // field shows whatever `searchQuery` the caller passes back,
                                    // so a caller that ignores the callback freezes the text.
                                    BasicTextField(
                                        value = searchQuery,
                                        onValueChange = onSearchQueryChange,
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .padding(start = 16.dp)
                                            .focusRequester(focusRequester),
                                        textStyle = scaledTextStyle(FluxComposeTheme.typography.searchInput)
                                            .copy(color = Color.White),
                                        singleLine = true,
                                        cursorBrush = SolidColor(Color.White),
                                        decorationBox = { innerTextField ->
                                            Box(
                                                modifier = Modifier.fillMaxSize(),
                                                contentAlignment = Alignment.CenterStart,
                                            ) {
                                                // The hint is drawn only while the query is empty.
                                                // It uses the given placeholder or, when that is
                                                // null, the shared search string, at half-opacity
                                                // white.
                                                if (searchQuery.length == 0) {
                                                    Text(
                                                        text = placeholder
                                                            ?: LocalContext.current.getString(R.string.common_search),
                                                        color = Color.White.copy(alpha = 0.5f),
                                                        style = scaledTextStyle(FluxComposeTheme.typography.searchHint),
                                                    )
                                                }
                                                // The real input is drawn after the hint in the same
                                                // `CenterStart` box, so typed text and hint share
                                                // the same baseline position.
                                                innerTextField()
                                            }
                                        },
                                    )

                                    // The clear button appears only for a non-empty query. It only
                                    // empties the query through the callback; search mode stays
                                    // on, and focus is not touched here.
                                    if (searchQuery.length > 0) {
                                        IconButton(
                                            onClick = { onSearchQueryChange("") },
                                            modifier = Modifier.align(Alignment.CenterEnd),
                                        ) {
                                            Icon(
                                                imageVector = Icons.Default.Close,
                                                contentDescription = null,
                                                tint = Color.White,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                },
                modifier = Modifier.height(toolbarHeight),
                navigationIcon = {
                    Box(
                        modifier = Modifier.fillMaxHeight(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // One button serves both modes. While searching it asks to leave search
                        // instead of navigating, so the first back tap closes search and only a
                        // later tap calls `onNavigationClick`.
                        IconButton(
                            onClick = {
                                if (isSearchActive) {
                                    onSearchActiveChange(false)
                                } else {
                                    onNavigationClick()
                                }
                            },
                        ) {
                            // The spoken description follows the same branch as the click,
                            // announcing close-search in search mode and back-navigation
                            // otherwise.
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = LocalContext.current.getString(
                                    if (isSearchActive) {
                                        R.string.talkback_close_search
                                    } else {
                                        R.string.accessibility_content_nav_back_arrow
                                    },
                                ),
                                tint = Color.White,
                            )
                        }
                    }
                },
                actions = {
                    if (showSearchIcon && !isSearchActive) {
                        // The search icon and the trailing actions share this condition, so both
                        // disappear while searching. This leaves the title area the full width for
                        // the field, and setting `showSearchIcon` to false hides the trailing
                        // actions too.
                        Box(
                            modifier = Modifier.fillMaxHeight(),
                            contentAlignment = Alignment.Center,
                        ) {
                            IconButton(onClick = { onSearchActiveChange(true) }) {
                                Icon(
                                    imageVector = Icons.Default.Search,
                                    contentDescription = placeholder
                                        ?: LocalContext.current.getString(R.string.common_search),
                                    tint = Color.White,
                                )
                            }
                        }
                        // Called inside the `RowScope` that `TopAppBar` supplies for actions, so
                        // trailing items line up after the search icon.
                        trailingContent()
                    }
                },
                windowInsets = WindowInsets.statusBars
                    .union(WindowInsets.displayCutout.only(WindowInsetsSides.Horizontal))
                    .union(WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal)),
                colors = TopAppBarDefaults.topAppBarColors(containerColor = getToolbarColor()),
            )

            // When `showDivider` is true, a progress indicator is drawn with no progress value, so
            // it animates continuously. It is aligned to the bottom of the same box as the app bar
            // and overlays the bar's lower edge rather than adding height; its colors come from
            // the current theme.
            if (showDivider) {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter),
                    color = FluxComposeTheme.currentTheme.progressColor,
                    trackColor = FluxComposeTheme.currentTheme.progressTrackColor,
                )
            }
        }
    }
}
