/*
 * Wraps the app's generative-AI compose pieces (the customisation bottom sheet and the
 * single-selection pick list) and Material 3 widgets behind this package's own models and names.
 * Screens build OptionGroupModel and OptionItem values, and CustomizeOptionsSheet converts them
 * into the sheet's CustomizableOptionModel and CustomizationValueModel on every composition.
 * GenerativeAIScreen picks what to draw from GenerativeAIState, and reads GenerativeAIConfig for
 * the text colour and whether the action bar may show. The button and top bar wrappers only
 * forward their arguments to Material 3.
 */
package components

import android.view.MenuItem
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.SearchView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.genai.compose.CustomizableOptionModel
import app.genai.compose.CustomizationValueModel
import app.genai.compose.ZCustomizationBottomSheet
import app.genai.compose.ZSingleSelectionPickListScreen
import common.GenerativeAIConfig
import common.IMTopAppBarColors
import common.GenerativeAIState

/** One choice of a customisation group: its label and the value sent for it. */
data class OptionItem(val label: String, val value: String)

/** A customisation group (tone, length, language): its icon and label, its key, its choices and the one chosen. */
data class OptionGroupModel(
    @DrawableRes val iconRes: Int,
    val label: String,
    val key: String,
    val searchable: Boolean,
    val selected: OptionItem?,
    val options: List<OptionItem>,
)

/**
 * The label becomes the shown text and the value travels as the tag, so the value, not the label,
 * identifies a choice.
 */
private fun OptionItem.toValue() = CustomizationValueModel(displayLabel = label, tag = value)

/** The customisation sheet: applying hands over the chosen value of each group by its key. */
@Composable
fun CustomizeOptionsSheet(
    options: List<OptionGroupModel>,
    isDarkMode: Boolean,
    title: String,
    onDismiss: () -> Unit,
    onApply: (HashMap<String, String>) -> Unit,
) {
    /**
     * The groups are converted again on each composition, keeping their order and the order of
     * their choices; a group with no selected item passes null as its selected value.
     */
    ZCustomizationBottomSheet(
        customizableOptionModels = options.map {
            // Arguments are passed by position, so this order has to stay in step with
            // CustomizableOptionModel's parameters.
            CustomizableOptionModel(it.iconRes, it.label, it.key, it.searchable, it.selected?.toValue(), it.options.map { o -> o.toValue() })
        },
        listHeading = title,
        onDismissRequest = onDismiss,
        onSelected = onApply,
    )
}

/** The list of languages to translate into, with the toolbar's search. */
@Composable
fun LanguagePickerScreen(
    onBackClick: () -> Unit,
    title: String,
    items: List<String>,
    selectedItem: String,
    onItemSelected: (String) -> Unit,
    searchQuery: State<String>,
    isSearchActive: State<Boolean>,
    onQueryTextListener: SearchView.OnQueryTextListener,
    onActionExpandListener: MenuItem.OnActionExpandListener,
) {
    // Both State values are read here, during composition, so a new query or a change in search
    // expansion recomposes the pick list with it.
    ZSingleSelectionPickListScreen(
        onNavigationIconClicked = onBackClick,
        toolbarTitle = title,
        pickListValues = items,
        selectedItem = selectedItem,
        onSelectItem = onItemSelected,
        query = searchQuery.value,
        expanded = isSearchActive.value,
        onQueryTextListener = onQueryTextListener,
        onActionExpandListener = onActionExpandListener,
    )
}

/**
 * Material 3's filled Button with its default colours and shape; the caller supplies the row
 * content.
 */
@Composable
fun IMUIButton(modifier: Modifier = Modifier, onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    Button(onClick = onClick, modifier = modifier, content = content)
}

/**
 * The icon gets a null content description, so accessibility services read it as decorative and
 * announce no label for the button.
 */
@Composable
fun IconOnlyIMUIButton(modifier: Modifier = Modifier, onClick: () -> Unit, @DrawableRes icon: Int) {
    OutlinedIconButton(onClick = onClick, modifier = modifier) { Icon(painterResource(icon), contentDescription = null) }
}

/**
 * The colours are unwrapped from IMTopAppBarColors, which only holds Material's experimental type,
 * hence the opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IMUITopAppBar(
    title: String,
    colors: IMTopAppBarColors,
    @DrawableRes navigationIcon: Int,
    navigationContentDescription: String,
    onNavigationClick: () -> Unit,
) {
    // The navigation description goes to the icon, so the back control is announced by that text.
    TopAppBar(
        title = { Text(title) },
        colors = colors.colors,
        navigationIcon = {
            IconButton(onClick = onNavigationClick) { Icon(painterResource(navigationIcon), navigationContentDescription) }
        },
    )
}

/**
 * A generative-AI screen: while generating its loading content; on an error its error content with
 * the error's message; else the generated text with the footer under it and, once done, the action bar.
 */
@Composable
fun GenerativeAIScreen(
    topBar: @Composable () -> Unit,
    bottomBar: @Composable () -> Unit,
    loadingContent: @Composable () -> Unit,
    errorContent: @Composable (String) -> Unit,
    config: GenerativeAIConfig,
    state: GenerativeAIState,
    onRetry: () -> Unit,
    content: String,
    footerContent: @Composable () -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    // The bar needs all three conditions: for example a completed generation with hasError set
    // shows no action bar, and so does any generation while showActionBar is false.
    Scaffold(
        topBar = topBar,
        bottomBar = { if (config.showActionBar && state.isCompleted && !state.hasError) bottomBar() },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // Branch order matters: a state with both isGenerating and hasError set still shows
            // the loading content.
            when {
                state.isGenerating -> loadingContent()
                // Only a null message falls back to the default; an empty string passes through as
                // an empty message.
                state.hasError -> errorContent(state.errorMessage ?: state.defaultErrorMessage)
                else -> Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
                    // With the default Color.Unspecified the text takes its colour from the
                    // surrounding content colour.
                    Text(content, color = config.textColor)
                    // The footer sits inside the same scrolling column, so it scrolls along with
                    // the generated text.
                    footerContent()
                }
            }
        }
    }
}
