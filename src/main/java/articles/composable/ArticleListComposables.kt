/*
 * Renders article lists and a category tree picker with Jetpack Compose. ArticleList wraps an
 * endless lazy column in pull-to-refresh and draws each row with ArticleListItem, whose layout
 * switches between a two-line and a three-line form depending on whether the category is shown.
 * CategoryTreeBottomSheet puts a header, a one-tab row and CategoryTree inside a full-height modal
 * sheet, and CategoryListItem recurses into each node's children, asking the caller to fetch them
 * when a node is expanded. selectedPath and selectedCategoryId pass down unchanged to every nested
 * row to set initial expansion and highlight, while a choice flows back out through onSelectNode
 * once the sheet has hidden.
 */
package articles.composable

import activities.list.compose.ShimmerBox
import common.scaledTextStyle
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import colors.localeColor
import colors.localeCrownColor
import com.zoho.support.R
import com.zoho.support.activities.view.compose.customRippleClickable
import com.zoho.support.articles.view.InsightsActivity
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ToastHelper
import components.RefreshIndicator as CustomRefreshIndicator
import components.EndlessLazyColumn
import kotlinx.coroutines.launch
import app.article3.ArticleListModel
import app.article3.CategoryNode
import theme.flux.FluxComposeTheme

/**
 * Shows articles in a pull-to-refresh endless list; paging is handed to EndlessLazyColumn through
 * hasMore and loadMore, and refreshing to onRefresh, so this function keeps no list data of its
 * own.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArticleList(
    modifier: Modifier = Modifier,
    articles: List<ArticleListModel>,
    hasMore: Boolean,
    config: ArticleListItemConfig = ArticleListItemConfig(),
    onClick: (ArticleListModel) -> Unit,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    loadMore: () -> Unit
) {
    val listState = rememberLazyListState()
    // Remembered without keys, so it starts from the first article of the initial list and the
    // first run of the effect below finds no change and does not scroll.
    val selectedArticle = remember { mutableStateOf(articles.firstOrNull()) }

    // Scroll back to the top when a different first article arrives
    LaunchedEffect(articles) {
        val first = articles.firstOrNull()
        // Compared with equals on ArticleListModel: replacing [A, B] with [C, A, B] scrolls to the
        // top, while appending a page to get [A, B, C, D] keeps the position because the first
        // item is still A.
        if (first != null && first != selectedArticle.value) {
            listState.animateScrollToItem(0)
        }
        // Stored even when null, so after the list empties and a new list arrives, the first
        // article differs from null and the list scrolls back up.
        selectedArticle.value = first
    }

    val pullToRefreshState = rememberPullToRefreshState()
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxWidth(),
        state = pullToRefreshState,
        indicator = {
            CustomRefreshIndicator(pullToRefreshState, isRefreshing, Modifier.align(Alignment.TopCenter))
        }
    ) {
        EndlessLazyColumn(
            modifier = modifier,
            state = listState,
            items = articles,
            key = { it.id.toString() + it.locale },
            itemContent = { article ->
                ArticleListItem(article, config.showCategoryName, onClick)
            },
            onLoadMore = loadMore,
            hasMore = hasMore,
            loadingContent = ArticleListSingletons.emptyStateLambda
        )
    }
}

@Composable
fun ArticleListItem(article: ArticleListModel, showCategory: Boolean, onClick: (ArticleListModel) -> Unit) {
    // The category line adds a third row of text, so the row reserves more height when it is
    // shown.
    val minHeight = if (showCategory) 104.dp else 80.dp
    ConstraintLayout(
        Modifier.fillMaxWidth()
            .heightIn(min = minHeight)
            .background(FluxComposeTheme.currentTheme.surface)
            .customRippleClickable { onClick(article) }
    ) {
        val (title, creator, dot, time, folderIcon, category) = createRefs()
        Text(
            text = article.title,
            modifier = Modifier.constrainAs(title) {
                top.linkTo(parent.top, margin = 16.dp)
                start.linkTo(parent.start, margin = 16.dp)
                end.linkTo(parent.end, margin = 16.dp)
                // fillToConstraints makes the title span exactly between the two 16 dp margins, so
                // a long title is cut with an ellipsis instead of growing past the row.
                width = Dimension.fillToConstraints
            },
            color = FluxComposeTheme.currentTheme.primaryText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = scaledTextStyle(FluxComposeTheme.currentTypographies.title)
        )
        // Read into a local before the layout so the drawBehind lambda below captures a plain
        // color value.
        val bulletColor = FluxComposeTheme.currentTheme.bullet

        Text(
            text = article.creatorName ?: "",
            modifier = Modifier.constrainAs(creator) {
                // The gap under the title is tighter when a category line follows, which keeps the
                // three lines inside the taller row.
                top.linkTo(title.bottom, margin = if (showCategory) 4.dp else 8.dp)
                start.linkTo(title.start)
            },
            color = FluxComposeTheme.currentTheme.subText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = scaledTextStyle(FluxComposeTheme.currentTypographies.caption)
        )

        // Small round separator between creator and time
        Spacer(
            Modifier
                .size(3.dp)
                .constrainAs(dot) {
                    start.linkTo(creator.end, margin = 6.dp)
                    centerVerticallyTo(creator)
                }
                .drawBehind { drawCircle(bulletColor) }
        )

        Text(
            text = DateTimeUtil.toRelativeString(article.modifiedTime).orEmpty(),
            modifier = Modifier.constrainAs(time) {
                start.linkTo(dot.end, margin = 6.dp)
                centerVerticallyTo(dot)
                // Only in the two-line form is the time's end also linked to the title's end; in
                // the three-line form it is anchored by its start alone.
                if (!showCategory) end.linkTo(title.end)
            },
            color = FluxComposeTheme.currentTheme.subText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = scaledTextStyle(FluxComposeTheme.currentTypographies.caption)
        )

        // The folder and category refs are created for every row but are laid out only when
        // showCategory is true.
        if (showCategory) {
            Icon(
                painter = painterResource(R.drawable.folder),
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
                    .constrainAs(folderIcon) {
                        top.linkTo(creator.bottom, margin = 8.dp)
                        start.linkTo(creator.start)
                    },
                tint = FluxComposeTheme.currentTheme.secondaryText
            )
            Text(
                text = article.categoryName,
                modifier = Modifier.constrainAs(category) {
                    start.linkTo(folderIcon.end, margin = 4.dp)
                    centerVerticallyTo(folderIcon)
                },
                color = FluxComposeTheme.currentTheme.subText,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = scaledTextStyle(FluxComposeTheme.currentTypographies.caption)
            )
        }
    }
}

/**
 * Wraps ArticleListSingletons.loadingIndicatorLambda in FluxComposeTheme so that content is drawn
 * under the theme.
 */
@Composable
fun ArticleListShimmer() {
    FluxComposeTheme(content = ArticleListSingletons.loadingIndicatorLambda)
}

/**
 * Same wrapping as ArticleListShimmer, applied to ArticleListSingletons.placeholderLambda.
 */
@Composable
fun ArticleListShimmerPlaceHolder() {
    FluxComposeTheme(content = ArticleListSingletons.placeholderLambda)
}

/**
 * Cross-fades between a 130 by 16 dp shimmer bar and the title; both use the same start and top
 * padding, so the title lands where the bar was.
 */
@Composable
fun ArticleStatusHeader(title: String, loading: Boolean) {
    Column(
        Modifier
            .background(FluxComposeTheme.currentTheme.surface)
    ) {
        AnimatedContent(
            loading, transitionSpec = {
                fadeIn().togetherWith(fadeOut())
            }
        ) { shouldLoad ->
            if (shouldLoad) {
                ShimmerBox(
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                    shape = RoundedCornerShape(dimensionResource(com.zoho.flux.R.dimen.size_radius_full)),
                    width = 130.dp,
                    height = 16.dp
                )
            } else {
                Text(
                    text = title,
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                    color = FluxComposeTheme.currentTheme.subText,
                    style = scaledTextStyle(FluxComposeTheme.currentTypographies.subtitle)
                )
            }

        }
        HorizontalDivider(
            modifier = Modifier.padding(top = 8.dp),
            thickness = 0.5.dp,
            color = FluxComposeTheme.currentTheme.divider
        )
    }
}

/**
 * Draws one category row and, when it is expanded, its children by calling itself for each child,
 * so any depth of tree is shown as nested columns.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoryListItem(
    node: CategoryNode, selectIcon: Boolean = false, selectedCategoryName: String = "",
    fetchChild: (CategoryNode) -> Unit = {}, onSelectNode: (CategoryNode) -> Unit = {}, selectedPath: List<Long>,
    selectedCategoryId: Long = 0L, isChild: Boolean = false, sheetState: SheetState? = null
) {
    // Nodes on the selected path start expanded, except the selected node itself
    var expanded by rememberSaveable {
        // rememberSaveable has no keys, so this is computed once per node and survives recreation;
        // later changes to selectedPath do not re-expand rows. With path [1, 5, 9] and selected id
        // 9, nodes 1 and 5 start open and node 9 starts closed.
        mutableStateOf(selectedPath.contains(node.id) && selectedCategoryId != node.id)
    }
    // rememberUpdatedState lets the remembered derivedStateOf below read the newest
    // selectedCategoryId without being rebuilt, and the row recomposes for selection only when the
    // boolean result flips.
    val currentSelectedCategoryId by rememberUpdatedState(selectedCategoryId)
    val selectedCategoryNode by remember {
        derivedStateOf { node.id == currentSelectedCategoryId }
    }
    val scope = rememberCoroutineScope()
    val backgroundColor = if (selectedCategoryNode) FluxComposeTheme.currentTheme.selectedBackground
    else FluxComposeTheme.currentTheme.background
    Column {
        ConstraintLayout(
            Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, end = 8.dp)
                .height(56.dp)
                .clip(RoundedCornerShape(8.dp))
                .customRippleClickable {
                    // hide suspends until the sheet is hidden, so onSelectNode runs after the
                    // sheet closes; with a null sheetState the call is skipped and the node is
                    // selected at once.
                    scope.launch {
                        sheetState?.hide()
                        onSelectNode(node)
                    }
                }
                .background(backgroundColor)
        ) {
            val (arrow, title, count) = createRefs()
            val textStyle = if (node.isRootCategory) FluxComposeTheme.currentTypographies.bodyBold
            else FluxComposeTheme.currentTypographies.body
            // Turns the chevron from 0 to 90 degrees as the node opens and back as it closes.
            val arrowRotation by animateFloatAsState(
                if (expanded) 90f else 0f,
                label = "arrowRotation"
            )
            // Indentation grows with the depth of the node
            val startPadding = (node.level - 1) * 8
            if (node.hasChildren) {
                // fetchChild is called on every change to expanded, never on collapse, and nothing
                // here stops repeated fetches for the same node.
                IconButton(
                    onClick = {
                        expanded = !expanded
                        if (expanded) fetchChild(node)
                    },
                    modifier = Modifier
                        .constrainAs(arrow) {
                            start.linkTo(parent.start, margin = startPadding.dp)
                            centerVerticallyTo(parent)
                        }
                        .size(24.dp)
                        .rotate(arrowRotation),
                    content = ArticleListSingletons.chevronIconLambda
                )
            }
            Text(
                text = if (selectIcon) node.displayLabelLocaleMap[selectedCategoryName] ?: node.name
                else node.name,
                modifier = Modifier.constrainAs(title) {
                    if (node.hasChildren) start.linkTo(arrow.end, margin = 4.dp)
                    else start.linkTo(parent.start, margin = (startPadding + 28).dp)
                    // Only nested rows show an article count, so the title ends before the count
                    // there and at the row edge for top-level rows.
                    if (isChild) end.linkTo(count.start, margin = 8.dp)
                    else end.linkTo(parent.end, margin = 8.dp)
                    centerVerticallyTo(parent)
                    width = Dimension.fillToConstraints
                },
                color = FluxComposeTheme.currentTheme.primaryText,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = scaledTextStyle(textStyle)
            )
            if (isChild) {
                Text(
                    text = node.allArticlesCount.toString(),
                    modifier = Modifier.constrainAs(count) {
                        end.linkTo(parent.end, margin = 8.dp)
                        centerVerticallyTo(parent)
                    },
                    maxLines = 1,
                    style = scaledTextStyle(FluxComposeTheme.currentTypographies.body)
                )
            }
        }
        // "loading" shows only for an expanded root with no children yet; an expanded non-root
        // node with no children takes "expanded" and renders an empty column.
        val contentState = if (expanded && node.children.isEmpty() && node.isRootCategory) "loading"
        else if (expanded) "expanded" else "none"
        AnimatedContent(
            contentState, transitionSpec = {
                (if (targetState != "loading" && targetState != "expanded")
                    (slideInVertically { it } + fadeIn()) togetherWith (slideOutVertically { -it / 3 } + fadeOut())
                else
                    (slideInVertically { -it / 3 } + fadeIn()) togetherWith (slideOutVertically { it } + fadeOut())
                        ) using SizeTransform(clip = true)
            }
        ) { state ->
            when (state) {
                "loading" -> CategoryTreeShimmer()
                "expanded" -> Column {
                    // Each child gets the same selection, fetch and sheet arguments plus isChild =
                    // true, so every level below the top shows counts.
                    node.children.forEach { child ->
                        CategoryListItem(
                            node = child, selectIcon = selectIcon,
                            selectedCategoryName = selectedCategoryName, fetchChild = fetchChild,
                            onSelectNode = onSelectNode, selectedPath = selectedPath,
                            selectedCategoryId = selectedCategoryId, isChild = true, sheetState = sheetState
                        )
                    }
                }
                else -> {}
            }
        }
    }
}


/**
 * Shows the category tree in a modal sheet that fills the screen between the system bars.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoryTreeBottomSheet(
    sheetTitle: String,
    renamedEntityName: String,
    loading: Boolean = false,
    selectedCategoryName: String = "",
    categoryNodes: List<CategoryNode> = emptyList(),
    expandSubChildNode: (CategoryNode) -> Unit = {},
    onSelectNode: (CategoryNode) -> Unit,
    selectedPath: List<Long>,
    selectedCategoryId: Long = 0L,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
    onDismiss: () -> Unit = {}
) {
    // skipPartiallyExpanded makes the sheet open straight to full height and hide without stopping
    // halfway.
    val sheetState = androidx.compose.material3.rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    var selectedTabIndex = 0
    // A single tab labelled with renamedEntityName, so the tab row has one entry.
    val tabs = listOf(InsightsActivity.TabData(renamedEntityName, "ARTICLES"))
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier
            .statusBarsPadding()
            .navigationBarsPadding()
            .fillMaxSize(),
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = FluxComposeTheme.currentTheme.background,
        dragHandle = ArticleListSingletons.listItemLambda
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // The close button hides the sheet first and then calls onDismiss; swipe or outside
            // dismissal calls onDismiss directly through onDismissRequest.
            CategoryTreeBottomSheetHeader(sheetTitle, onClose = {
                scope.launch {
                    sheetState.hide()
                    onDismiss()
                }
            })
            // Providing null for the ripple configuration turns off ripples for the tabs inside
            // this block.
            CompositionLocalProvider(LocalRippleConfiguration provides null) {
                TabRow(selectedTabIndex = selectedTabIndex) {
                    tabs.forEachIndexed { index, tab ->
                        Tab(
                            selected = selectedTabIndex == index,
                            onClick = { selectedTabIndex = index },
                            text = { Text(tab.displayLabel) }
                        )
                    }
                }
            }
            HorizontalDivider(
                thickness = 1.dp,
                color = FluxComposeTheme.currentTheme.separator
            )
            // sheetState is passed down so each row can hide the sheet before reporting its
            // selection.
            CategoryTree(
                nodes = categoryNodes, loading = loading,
                selectedCategoryName = selectedCategoryName,
                selectedCategoryId = selectedCategoryId, selectedPath = selectedPath,
                fetchChild = expandSubChildNode, onSelectNode = onSelectNode,
                sheetState = sheetState, hasMore = hasMore, onLoadMore = onLoadMore
            )
        }
    }
}


/**
 * A 56 dp bar with the title at the start and a close button at the end that only calls onClose.
 */
@Composable
fun CategoryTreeBottomSheetHeader(sheetTitle: String, onClose: () -> Unit) {
    FluxComposeTheme {
        ConstraintLayout(modifier = Modifier.fillMaxWidth().height(56.dp)) {
            val (title, close) = createRefs()
            Text(
                text = sheetTitle,
                modifier = Modifier.constrainAs(title) {
                    start.linkTo(parent.start, margin = 16.dp)
                    centerVerticallyTo(parent)
                },
                style = FluxComposeTheme.currentTypographies.subtitle
            )
            IconButton(
                onClick = { onClose() },
                modifier = Modifier.constrainAs(close) {
                    end.linkTo(parent.end, margin = 8.dp)
                    centerVerticallyTo(parent)
                }
            ) {
                Icon(
                    painter = painterResource(R.drawable.close), contentDescription = null,
                )
            }
        }
    }
}

/**
 * Used by CategoryListItem as the placeholder while an expanded root node has no children yet.
 */
@Composable
fun CategoryTreeShimmer() {
    FluxComposeTheme(content = ArticleListSingletons.separatorLambda)
}

/**
 * Lists top-level category nodes in an endless column; each row handles its own subtree through
 * CategoryListItem.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoryTree(
    modifier: Modifier = Modifier, nodes: List<CategoryNode>,
    loading: Boolean = false,
    selectedCategoryName: String = "", state: LazyListState = rememberLazyListState(), selectedCategoryId: Long,
    selectedPath: List<Long>, fetchChild: (CategoryNode) -> Unit, onSelectNode: (CategoryNode) -> Unit,
    sheetState: SheetState? = null, hasMore: Boolean, onLoadMore: () -> Unit,
) {
    // Bring the top-level node of the selected path into view once
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once when this enters composition, so only the nodes present
        // at that moment are searched.
        if (selectedPath.isNotEmpty()) {
            // The first path entry is matched against top-level ids: path [7, 12] with node ids
            // [3, 7, 9] gives index 1, and no match leaves the scroll position alone.
            val index = nodes.indexOfFirst { it.id == selectedPath.get(0) }
            if (index != -1) {
                state.scrollToItem(index)
            }
        }
    }
    EndlessLazyColumn(
        modifier = modifier,
        state = state,
        items = nodes,
        key = { it.id },
        itemContent = { node ->
            Column(if (nodes.firstOrNull() == node) Modifier.padding(top = 8.dp) else Modifier) {
                CategoryListItem(
                    node = node, selectIcon = loading,
                    selectedCategoryName = selectedCategoryName, fetchChild = fetchChild,
                    onSelectNode = onSelectNode, selectedPath = selectedPath,
                    selectedCategoryId = selectedCategoryId, sheetState = sheetState
                )
            }
        },
        onLoadMore = onLoadMore, hasMore = hasMore, isLoading = false,
        loadingContent = ArticleListSingletons.emptyStateLambda
    )
}


/**
 * Draws a 28 dp circular badge with the locale's first two letters, outlined and tinted with one
 * of two colors.
 */
@Composable
fun LocaleIcon(locale: String, localeCrown: Boolean, selected: Boolean) {
    FluxComposeTheme {
        // The crown flag selects both the border and text color and whether the crown icon
        // appears.
        val colorTint = if (localeCrown) localeCrownColor else localeColor
        Box(
            modifier = Modifier
                .padding(4.dp)
                .size(28.dp)
                .border(1.dp, colorTint, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            if (localeCrown)
                Icon(
                    painter = painterResource(R.drawable.locale_crown),
                    contentDescription = "", modifier = Modifier
                        .size(9.dp, 5.dp)
                        .align(Alignment.TopCenter)
                        .offset(y = (-4).dp),
                    tint = colorTint
                )
            Text(
                text = ToastHelper.capitalize(locale.take(2)),
                color = colorTint,
                style = scaledTextStyle(FluxComposeTheme.currentTypographies.overline)
            )
        }
    }
}
