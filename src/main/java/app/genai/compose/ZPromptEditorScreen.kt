/*
 * Shows a full-screen editor for multi-line prompt text, with a caller-supplied top bar, a pinned
 * bottom bar and a text field that fills the space between them. ZPromptEditorScreen keeps the
 * editor's TextFieldValue and passes it to PromptEditorContent, which asks for focus and pads
 * above the keyboard. PromptEditorContent hands it to PromptEditorTextField, which draws it as a
 * themed BasicTextField. Each edit comes back up the same chain: the local state is replaced and
 * only the plain text is passed to onValueChange.
 */
package app.genai.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import theme.flux.FluxComposeTheme
import app.genai.theme.toTextStyle
import ai.state.SummaryScaffold

/**
 * Full-screen prompt editor:
 * Scaffold(topBar, bottomBar) + content — content fills remaining space, bar stays pinned.
 */
@Composable
internal fun ZPromptEditorScreen(
    value: String = "",
    topBar: @Composable () -> Unit,
    placeHolder: @Composable () -> Unit,
    bottomBar: @Composable () -> Unit,
    disableToolbar: Boolean = false,
    colors: GenerateContentColors = defaultGenerateContentColors(),
    onValueChange: (String) -> Unit,
) {
    // The `value` parameter only seeds this state on first composition, and rememberSaveable has
    // no keys, so a later `value` from the caller does not replace text the user already has.
    // TextFieldValue.Saver keeps both text and selection across recreation.
    var editorValue by rememberSaveable(stateSaver = TextFieldValue.Saver) {
        // Starts with the cursor after the last character, so "abc" gives TextRange(3) and typing
        // appends.
        mutableStateOf(TextFieldValue(value, selection = TextRange(value.length)))
    }

    // Everything shown on this screen is built inside SummaryScaffold's content lambda.
    SummaryScaffold {
        // Scaffold measures the top and bottom bars first, then gives the content the leftover
        // area as contentPadding. imePadding on the outer modifier lifts the whole layout, bottom
        // bar included, above the keyboard.
        Scaffold(
            modifier = Modifier.imePadding(),
            topBar = topBar,
            bottomBar = {
                ToolbarContent(
                    bottomBar = bottomBar,
                )
            },
            containerColor = FluxComposeTheme.currentTheme.backgroundColor
        ) { contentPadding ->
            PromptEditorContent(
                disableToolbar = disableToolbar,
                contentPadding = contentPadding,
                colors = colors,
                editorState = editorValue,
                onEditorStateChange = { newValue ->
                    editorValue = newValue
                    onValueChange(newValue.text)
                },
                placeHolder = placeHolder
            )
        }
    }
}

@Composable
internal fun defaultGenerateContentColors(): GenerateContentColors =
    GenerateContentColors(
        FluxComposeTheme.currentTheme.accentColor,
        FluxComposeTheme.currentTheme.borderColor,
        FluxComposeTheme.currentTheme.placeholderColor,
        FluxComposeTheme.currentTheme.textColor
    )

/**
 * Wraps the caller's bottom bar so it stays clear of the navigation bar and the keyboard.
 */
@Composable
private fun ToolbarContent(
    bottomBar: @Composable () -> Unit
) {
    // union takes the larger inset on each side. With a 48dp navigation bar and a 300dp keyboard,
    // the bottom padding is 300dp. Compose inset modifiers consume what they apply, so insets
    // already used by the outer imePadding are not added a second time here.
    Box(
        modifier = Modifier.windowInsetsPadding(
            WindowInsets.navigationBars.union(WindowInsets.ime)
                .only(WindowInsetsSides.Bottom + WindowInsetsSides.Horizontal)
        )
    ) {
        // The caller's content is placed as-is. All inset handling stays in this wrapper.
        bottomBar()
    }
}

/**
 * Sets up focus and padding around the text field. Editing itself happens in
 * PromptEditorTextField.
 */
@Composable
private fun PromptEditorContent(
    disableToolbar: Boolean,
    contentPadding: PaddingValues,
    colors: GenerateContentColors,
    editorState: TextFieldValue,
    onEditorStateChange: (TextFieldValue) -> Unit,
    placeHolder: @Composable () -> Unit
) {
    // remember keeps one FocusRequester across recompositions, so the instance attached to the
    // field is the same one focused below.
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, this runs once when the content first enters composition and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        // This runs after the composition is applied, so the focusRequester modifier is already
        // attached when focus is asked for. The field therefore starts focused.
        focusRequester.requestFocus()
    }

    // contentPadding keeps the field between the Scaffold bars. The bottom IME inset adds any
    // keyboard space not already consumed further up.
    Box(
        modifier = Modifier
            .padding(contentPadding)
            .windowInsetsPadding(WindowInsets.ime.only(WindowInsetsSides.Bottom))
    ) {
        PromptEditorTextField(
            disableToolbar = disableToolbar,
            focusRequester = focusRequester,
            colors = colors,
            editorState = editorState,
            onEditorStateChange = onEditorStateChange,
            placeHolder = placeHolder
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BoxScope.PromptEditorTextField(
    disableToolbar: Boolean,
    focusRequester: FocusRequester,
    colors: GenerateContentColors,
    editorState: TextFieldValue,
    onEditorStateChange: (TextFieldValue) -> Unit,
    placeHolder: @Composable () -> Unit
) {
    // The decoration box and the container are given this same instance.
    val interactionSource = remember { MutableInteractionSource() }

    ConstraintLayout(
        Modifier
            .fillMaxWidth()
            .background(FluxComposeTheme.currentTheme.backgroundColor)
    ) {
        // Only one reference is needed, because the layout holds just the text field.
        val (editorRef) = createRefs()

        // Replaces the text selection toolbar with a no-op one when the toolbar is disabled.
        val textToolbarOverride: NoOpTextToolbar? =
            remember(disableToolbar) { if (disableToolbar) NoOpTextToolbar() else null }

        // If textToolbarOverride is null, the inherited toolbar is provided again, so selection
        // menus behave normally. remember(disableToolbar) makes a new override only when the flag
        // changes.
        CompositionLocalProvider(
            LocalTextToolbar provides (textToolbarOverride ?: LocalTextToolbar.current),
        ) {
            // The field is fully controlled: it shows only editorState, and each keystroke goes
            // through onEditorStateChange, which swaps in the new value.
            BasicTextField(
                value = editorState,
                onValueChange = onEditorStateChange,
                modifier = Modifier
                    .constrainAs(editorRef) {
                        // Linking all four edges and using fillToConstraints in both directions
                        // makes the field stretch to the ConstraintLayout's bounds instead of
                        // wrapping its text.
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                        height = Dimension.fillToConstraints
                    }
                    .padding(16.dp)
                    .focusRequester(focusRequester),
                // Theme text style tinted with the configured text color.
                textStyle = FluxComposeTheme.currentTypography.body.toTextStyle().copy(
                    color = colors.textColor,
                ),
                cursorBrush = SolidColor(colors.accentColor),
                decorationBox = { innerTextField ->
                    TextFieldDefaults.DecorationBox(
                        value = editorState.text,
                        innerTextField = {
                            Box {
                                // Draws the editable text itself. The placeholder, padding and
                                // container come from the DecorationBox around it.
                                innerTextField()
                            }
                        },
                        enabled = true,
                        singleLine = false,
                        visualTransformation = VisualTransformation.None,
                        interactionSource = interactionSource,
                        placeholder = {
                            if (editorState.text.isEmpty()) {
                                // Shown only while the text is empty. Once any character, even a
                                // space, is typed, it disappears.
                                placeHolder()
                            }
                        },
                        contentPadding = PaddingValues(12.dp),
                        container = {
                            TextFieldDefaults.Container(
                                enabled = true,
                                isError = false,
                                interactionSource = interactionSource,
                                colors = TextFieldDefaults.colors().copy(
                                    focusedTextColor = colors.textColor,
                                    unfocusedTextColor = colors.textColor,
                                    cursorColor = colors.accentColor,
                                    focusedIndicatorColor = colors.borderColor,
                                    unfocusedIndicatorColor = colors.borderColor,
                                    focusedPlaceholderColor = colors.placeholderColor,
                                    unfocusedPlaceholderColor = colors.placeholderColor,
                                ),
                                shape = RoundedCornerShape(8.dp),
                                focusedIndicatorLineThickness = 1.dp,
                                unfocusedIndicatorLineThickness = 1.dp,
                            )
                        }
                    )
                },
            )
        }
    }

}
