/*
 * Shows a single-choice pick list in Compose, under a classic Android Toolbar with a search action
 * that is embedded through AndroidView. ZSingleSelectionPickListScreen holds the scroll state, a
 * local copy of the selection and a collapsed flag. A row tap updates the highlight, sets
 * collapsed so the toolbar collapses its search action, then reports the item to the caller. The
 * toolbar wires its search view inside a posted callback after the menu is inflated. The
 * theme-driven default config and the title-finding Toolbar extension support both composables.
 */
package app.genai.compose

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.zoho.flux.FluxTypography
import com.zoho.generativeai.R
import theme.flux.FluxComposeTheme
import theme.AppTheme
import ai.state.ThemeColors
import picklist.ZSingleSelectionPickListScreenConfig as SingleSelectionPickListScreenConfig

/**
 * Builds the toolbar once in the AndroidView factory. On each later recomposition the update block
 * only refreshes the title and, when collapse is true, collapses the search action.
 */
@Composable
fun LegacyToolbarWrapperWithSearch(
    modifier: Modifier = Modifier,
    title: String,
    query: String = "",
    toolbarColor: Color = ThemeColors.getToolbarColor(),
    expanded: Boolean = false,
    onNavigationIconClicked: () -> Unit,
    onQueryChanged: ((MenuItem) -> Boolean)? = { false },
    onQueryTextListener: SearchView.OnQueryTextListener? = null,
    collapse: Boolean = false,
    onActionExpandListener: MenuItem.OnActionExpandListener? = null,
    ) {
    val context = LocalContext.current
    val density = LocalDensity.current

    // Reads the padding dimension in pixels and turns it into dp, so the shadow elevation matches
    // that resource.
    val paddingPx = context.resources.getDimensionPixelSize(com.zoho.flux.R.dimen.size_padding_75)
    val paddingFromPx = with(density) { paddingPx.toDp() }
    // These are plain locals, not remembered, so they start as null on every composition. Both the
    // posted block and update look them up again from the toolbar's menu.
    var searchMenuItem: MenuItem? = null

    var searchView: SearchView? = null

    Column(modifier = modifier.shadow(paddingFromPx).background(toolbarColor)) {
        // Takes up the top status-bar and cutout inset, so the toolbar sits below it while the
        // column's colour still fills the area behind the bar.
        Spacer(
            Modifier.windowInsetsPadding(
                WindowInsets.statusBars.union(WindowInsets.displayCutout).only(WindowInsetsSides.Top)
            )
        )
        AndroidView(
            factory = {
                val wrappedContext = ContextThemeWrapper(it, com.zoho.generativeai.R.style.SearchTheme)
                Toolbar(wrappedContext).apply {
                    this.title = title
                    this.setBackgroundColor(toolbarColor.toArgb())
                    this.elevation = 0f
                    this.inflateMenu(R.menu.search_menu)
                    // Every menu item click goes to onQueryChanged. The default lambda returns
                    // false, which leaves the click unhandled.
                    this.setOnMenuItemClickListener(onQueryChanged)
                    this.setTitleTextColor(android.graphics.Color.WHITE)
                    this.setNavigationIcon(R.drawable.ic_nav_back)
                    // Re-styles the title view with the heading typography once it has been found
                    // among the toolbar's children.
                    this.findToolbarTextView()?.let { textView ->
                        with(FluxTypography) { textView.applyTypography(com.zoho.flux.R.style.typography_android_heading_medium) }
                    }
                    // SRC_IN keeps the icon's shape and fills it white.
                    this.getNavigationIcon()?.colorFilter =
                        PorterDuffColorFilter(android.graphics.Color.WHITE, PorterDuff.Mode.SRC_IN)
                    this.setNavigationOnClickListener { onNavigationIconClicked.invoke() }
                    // Runs on a later pass of the message loop, after the toolbar is built. The
                    // steps run in order, so if both expanded and collapse are true, the collapse
                    // at the end wins.
                    post {
                        searchMenuItem = menu.findItem(R.id.action_search)
                        searchView = searchMenuItem?.actionView as? SearchView
                        if (expanded) {
                            searchView?.let {
                                // A false isIconified opens the query field. setQuery with submit
                                // set to false fills in the text without a submission. The query
                                // listener is attached only afterwards, so it does not see this
                                // initial text.
                                it.isIconified = false
                            }
                            searchMenuItem?.expandActionView()
                            searchView?.setQuery(query, false)
                            searchView?.isFocusable = true
                        }
                        searchView?.let {
                            // An unbounded maxWidth plus MATCH_PARENT on search click let the
                            // opened field span the whole toolbar width.
                            it.maxWidth = Int.MAX_VALUE
                            it.setOnSearchClickListener { view ->
                                view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                            }
                            it.setOnQueryTextListener(onQueryTextListener)
                        }
                        // Attached after the initial expandActionView, so the listener misses that
                        // expansion but is told of the collapse just below.
                        searchMenuItem?.setOnActionExpandListener(onActionExpandListener)
                        if (collapse) {
                            searchMenuItem?.collapseActionView()
                        }

                    }
                }
            },
            update = {
                it.title = title
                searchMenuItem = it.menu.findItem(R.id.action_search)
                searchView = searchMenuItem?.actionView as? SearchView
                if (collapse) {
                    // Drops focus from the query field before the action view collapses.
                    searchView?.clearFocus()
                    searchMenuItem?.collapseActionView()
                }
            },
            modifier = Modifier
                .windowInsetsPadding(
                    WindowInsets.statusBars.union(WindowInsets.displayCutout).only(WindowInsetsSides.Horizontal)
                )
                .fillMaxWidth()
                .height(56.dp)
        )
    }
}

/**
 * The collapsed flag and the local selection live here. Query text, expansion and the listeners
 * are passed straight through to the toolbar wrapper.
 */
@Composable
fun ZSingleSelectionPickListScreen(
    config: SingleSelectionPickListScreenConfig = defaultZSingleSelectionScreenConfig(),
    onNavigationIconClicked: () -> Unit,
    toolbarTitle: String,
    pickListValues: List<String>,
    selectedItem: String,
    onSelectItem: (String) -> Unit,
    query: String,
    expanded: Boolean = false,
    onQueryTextListener: SearchView.OnQueryTextListener? = null,
    onActionExpandListener: MenuItem.OnActionExpandListener? = null,
    ) {
    // System back does the same as the toolbar's back arrow.
    BackHandler { onNavigationIconClicked() }

    // Starts false and only ever becomes true, on a row tap. After that, every toolbar update
    // collapses the search action.
    var collapsed by remember { mutableStateOf(false) }
    val lazyListState = rememberLazyListState()

    // Runs once, on first composition. For values ["A","B","C"] with "C" selected, indexOf gives 2
    // and the list scrolls to row 2. An absent "D" gives -1, and an empty selection is skipped.
    // Later changes to either parameter do not scroll again.
    LaunchedEffect(Unit) {
        if (selectedItem.isNotEmpty()) {
            val indexOfSelectedItem = pickListValues.indexOf(selectedItem)
            if (indexOfSelectedItem != -1) {
                lazyListState.scrollToItem(indexOfSelectedItem)
            }
        }
    }

    AppTheme {
        Scaffold(
            topBar = {
                LegacyToolbarWrapperWithSearch(
                    title = toolbarTitle,
                    query = query,
                    toolbarColor = config.toolbarColor,
                    expanded = expanded,
                    onNavigationIconClicked = onNavigationIconClicked,
                    onQueryTextListener = onQueryTextListener,
                    collapse = collapsed,
                    onActionExpandListener = onActionExpandListener
                )
            },
            containerColor = FluxComposeTheme.currentTheme().backgroundColor
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(FluxComposeTheme.currentTheme().backgroundColor)
                    .padding(innerPadding)
                    .windowInsetsPadding(WindowInsets.displayCutout.only(WindowInsetsSides.Horizontal))
            ) {
                // Seeded from selectedItem only the first time, so the highlight follows taps at
                // once, before the caller updates its own state. Later changes to selectedItem do
                // not reset it.
                var selectedValue by remember { mutableStateOf(selectedItem) }
                // With no values, an empty-state view built from the config replaces the list.
                if (pickListValues.isEmpty()) {
                    EmptyStateScreen(
                        icon = config.emptyIcon,
                        iconTint = config.emptyIconTint,
                        titleColor = config.errorPrimaryTextColor,
                        subtitleColor = config.errorSecondaryTextColor,
                        message = config.emptyStateMessage
                    )
                } else {
                    // Shares lazyListState with the launched effect above, so the initial scroll
                    // applies to this list.
                    LazyColumn(state = lazyListState) {
                        items(pickListValues) { item ->
                            val itemBackground = animateColorAsState(
                                if (item == selectedValue) config.selectedItemColor
                                else FluxComposeTheme.currentTheme().backgroundColor,
                                label = "bg"
                            )
                            // The row's background fades between the selected colour and the
                            // screen background. A tap sets the local selection, then the collapse
                            // flag, then calls onSelectItem. Padding comes last, so the 16dp inset
                            // lies inside the clickable, coloured area.
                            Text(
                                text = item,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .customRippleClickable(config.rippleColor) {
                                        selectedValue = item
                                        collapsed = true
                                        onSelectItem(item)
                                    }
                                    .background(itemBackground.value)
                                    .padding(16.dp),
                                color = FluxComposeTheme.currentTheme().textPrimary,
                                style = FluxComposeTheme.currentTypographies().itemStyle
                            )
                        }
                    }
                }
            }
        }
    }
}

fun Toolbar.findToolbarTextView(): TextView? {
    // Iterate through the toolbar's children to find the TextView
    var titleTextView: TextView? = null
    // Scans every child and keeps overwriting the result, so the last TextView child wins. With
    // none, it returns null.
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (child is TextView) {
            titleTextView = child
        }
    }
    return titleTextView
}

/**
 * Composable because it reads theme colours and a string resource. Both error text colours use
 * textPrimary. The empty-icon tint is left to the config's own default.
 */
@Composable
fun defaultZSingleSelectionScreenConfig(): SingleSelectionPickListScreenConfig {
    return SingleSelectionPickListScreenConfig(
        toolbarColor = ThemeColors.getToolbarColor(),
        selectedItemColor = FluxComposeTheme.currentTheme().selectedItemBackground,
        emptyIcon = R.drawable.ic_no_record,
        emptyStateMessage = stringResource(R.string.common_no_result_found),
        rippleColor = ThemeColors.getRippleColor(),
        errorPrimaryTextColor = FluxComposeTheme.currentTheme().textPrimary,
        errorSecondaryTextColor = FluxComposeTheme.currentTheme().textPrimary
    )
}
