/*
 * Three themed Compose building blocks for bottom-sheet screens: a tappable option row, a search
 * bar and a two-mode modal sheet. Colors and text styles come from FluxComposeTheme.currentTheme
 * and currentTypographies. None of them stores its own UI state: the search text, the sheet's
 * expanded mode and the selected option all come from the caller, and changes go back out through
 * callbacks. The sheet hands content slots a shared finish lambda, which first animates the sheet
 * closed and then calls onDismiss.
 */
package app.genai.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import theme.flux.FluxComposeTheme
import app.genai.ui.GenerativeAiTheme
import ai.state.ThemeColors
import app.genai.ui.themed
import com.zoho.generativeai.R
import kotlinx.coroutines.launch

/**
 * Option row with a leading icon, a label, the optional selected value and a trailing icon.
 */
@Composable
fun CustomizableOption(
    color: Color = ThemeColors.getRippleColor(),
    iconRes: Int = R.drawable.ic_chevron_forward,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    option: CustomizableOptionModel,
    onClick: (CustomizableOptionModel) -> Unit
) {
    // The row is a fixed 56dp tall. The padding modifier is applied after clickable and
    // background, so the tap target and background cover the full row while only the content is
    // inset.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .composed {
                // Inside composed, remember keeps one interaction source per use of this modifier,
                // so the ripple's pressed state survives recomposition. The click passes back the
                // same option model the row was built from.
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(color = color),
                    onClick = { onClick(option) }
                )
            }
            .background(FluxComposeTheme.currentTheme.background)
            .padding(contentPadding)) {
        // The helper reference is always created, but it is only given constraints when a selected
        // value exists; the label's end anchor below picks its target to match.
        val (icon, label, trailing, helper) = createRefs()
        Icon(
            painter = painterResource(option.optionIconRes),
            contentDescription = null,
            tint = FluxComposeTheme.currentTheme.primary,
            modifier = Modifier.constrainAs(icon) {
                start.linkTo(parent.start)
                centerVerticallyTo(parent)
            }
        )
        Text(
            text = option.optionDisplayLabel,
            color = FluxComposeTheme.currentTheme.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = FluxComposeTheme.currentTypographies.body,
            modifier = Modifier.constrainAs(label) {
                start.linkTo(icon.end)
                // With no selected value, the label stretches up to the trailing icon. With one,
                // it stops where the helper text begins, so the label and the value share the
                // space between the leading and trailing icons.
                end.linkTo(if (option.selectedValue != null) helper.start else trailing.start)
                centerVerticallyTo(parent)
                // fillToConstraints makes the label take exactly the width between its two
                // anchors, so long labels are cut off with an ellipsis instead of overlapping the
                // helper or the icon.
                width = Dimension.fillToConstraints
            })
        if (option.selectedValue != null) {
            Text(
                text = option.selectedValue?.displayLabel ?: "",
                color = FluxComposeTheme.currentTheme.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = FluxComposeTheme.currentTypographies.body.themed().copy(textAlign = TextAlign.End),
                modifier = Modifier.constrainAs(helper) {
                    // The helper sits between the label and the trailing icon, with its text
                    // aligned to the end so the value lines up against the trailing icon.
                    start.linkTo(label.end)
                    end.linkTo(trailing.start)
                    centerVerticallyTo(parent)
                })
        }
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = FluxComposeTheme.currentTheme.secondary,
            modifier = Modifier.constrainAs(trailing) {
                // The trailing icon is pinned to the parent's end; by default iconRes is a forward
                // chevron, tinted with the secondary color.
                end.linkTo(parent.end)
                centerVerticallyTo(parent)
            }
        )
    }
}

/**
 * Bottom sheet search view
 * Shows a back button followed by a focused search field
 * @param query Entered text
 * @param placeholder Search placeholder
 * @param onSearchQueryChanged Search query state action
 *
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchView(
    query: TextFieldValue,
    disableToolbar: Boolean = false,
    placeholder: String = stringResource(R.string.common_search),
    clearQuery: Boolean = false,
    onQueryCleared: () -> Unit,
    onSearchViewStateChanged: (Boolean) -> Unit,
    onSearchQueryChanged: (TextFieldValue) -> Unit
) {
    // Keyed on disableToolbar: when true, a NoOpTextToolbar is supplied. When false, the value is
    // null and the provider below falls back to the current LocalTextToolbar, leaving the normal
    // copy and paste menu in place.
    val toolbar = remember(disableToolbar) { if (disableToolbar) NoOpTextToolbar() else null }
    val softwareKeyboardController: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current
    // The clear request is handled during composition: the query is reset to an empty value, then
    // onQueryCleared is called. The caller must turn clearQuery back off there, or the reset runs
    // again on every recomposition.
    if (clearQuery) {
        onSearchQueryChanged(TextFieldValue())
        onQueryCleared()
    }
    Row(
        modifier = Modifier
            .height(56.dp)
            .padding(8.dp)
            .background(FluxComposeTheme.currentTheme.surface),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val focusRequester = remember { FocusRequester() }
        // The Unit key makes this run once, when the search bar enters composition. Focus is
        // requested only after the first composition, when the focusRequester modifier on the text
        // field is already attached.
        LaunchedEffect(key1 = Unit) {
            focusRequester.requestFocus()
        }
        // Back hides the software keyboard first, then reports that the search view is closed by
        // passing false; the query itself is left unchanged.
        val onNavClick: () -> Unit = {
            softwareKeyboardController?.hide()
            onSearchViewStateChanged(false)
        }
        IconButton(onClick = onNavClick) {
            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
        }
        val interactionSource = remember { MutableInteractionSource() }
        CompositionLocalProvider(
            LocalTextToolbar provides (toolbar ?: LocalTextToolbar.current)
        ) {
            BasicTextField(
                value = query,
                onValueChange = { onSearchQueryChanged(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(FluxComposeTheme.currentTheme.background)
                    .focusRequester(focusRequester),
                textStyle = FluxComposeTheme.currentTypographies.body.themed()
                    .copy(color = FluxComposeTheme.currentTheme.primary),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { onSearchQueryChanged(query) }),
                singleLine = true,
                cursorBrush = SolidColor(FluxComposeTheme.currentTheme.accent),
                decorationBox = { innerTextField ->
                    TextFieldDefaults.DecorationBox(
                        value = query.text,
                        innerTextField = innerTextField,
                        enabled = true,
                        singleLine = true,
                        visualTransformation = VisualTransformation.None,
                        interactionSource = interactionSource,
                        placeholder = { Text(text = placeholder) },
                        trailingIcon = {
                            if (query.text.isNotEmpty()) {
                                // The clear icon appears only while text is present. It empties
                                // the field through the same change callback, so unlike clearQuery
                                // it does not call onQueryCleared.
                                IconButton(onClick = { onSearchQueryChanged(TextFieldValue()) }) {
                                    Icon(imageVector = Icons.Filled.Clear, contentDescription = null)
                                }
                            }
                        }
                    )
                }
            )
        }
    }
}

/**
 * Nested bottom sheet
 * This can be used to show second level bottom sheet
 * Example: detail view actions like select list of actions, categories etc..
 * @param detailContent draggable content to be shown on top of sheet
 * @param listContent scrollable content to be shown below draggable block
 * @param sheetContent root sheet content
 * @param isDragEnabled TODO: drag steering is not working as expected in constraint lib
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZNestedBottomSheet(
    headerContent: @Composable ColumnScope.(() -> Unit) -> Unit,
    expanded: Boolean = false,
    listContent: @Composable ColumnScope.(() -> Unit) -> Unit,
    detailContent: @Composable ColumnScope.() -> Unit,
    sheetContent: @Composable ColumnScope.() -> Unit = {},
    isDragEnabled: Boolean = false,
    onDismiss: () -> Unit = {}
) {
    // skipPartiallyExpanded means the sheet only moves between hidden and fully expanded, with no
    // half-height stop.
    val scaffoldState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // The status bar's top inset, converted from pixels to dp, is used as extra top padding in
    // expanded mode.
    val topPadding = with(density) { WindowInsets.statusBars.getTop(density).toDp() }
    val radius = 16.dp
    // hide() suspends until the close animation finishes, so onDismiss only runs once the sheet is
    // off screen. The same lambda is passed to the header and the list so they can close the
    // sheet.
    val finish: () -> Unit = {
        scope.launch {
            scaffoldState.hide()
            onDismiss()
        }
    }
    GenerativeAiTheme {
        Box {
            // Swiping the sheet away or tapping the scrim also goes through finish, so every way
            // of closing plays the animation before onDismiss. The empty dragHandle removes the
            // default handle.
            ModalBottomSheet(
                onDismissRequest = { finish() },
                modifier = Modifier
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .imePadding(),
                sheetState = scaffoldState,
                shape = RoundedCornerShape(radius, radius, 0.dp, 0.dp),
                containerColor = FluxComposeTheme.currentTheme.surface,
                dragHandle = {}
            ) {
                // The header is always shown. The expanded flag then swaps the body: detail and
                // list content padded below the status bar, or the root sheetContent centered
                // horizontally.
                headerContent(finish)
                if (expanded) {
                    Column(modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = topPadding)) {
                        detailContent()
                        listContent(finish)
                    }
                } else {
                    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        sheetContent()
                    }
                }
            }
        }
    }
}
