package app.genai.compose

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import com.zoho.generativeai.R
import kotlin.math.min
import kotlin.random.Random
import kotlinx.coroutines.delay
import ai.state.SummaryScaffold
import theme.themedTextStyle as summaryTextStyle
import theme.FluxTheme
import theme.flux.currentTheme
import theme.flux.currentTypographies

/**
 * Wraps [content] in a [SelectionContainer] when [selected] is `true`,
 * otherwise renders [content] directly.
 *
 * @param selected whether the content should be selectable
 * @param content the content to render
 */
@Composable
fun ConditionalSelectable(
    selected: Boolean,
    content: @Composable () -> Unit
) {
    if (selected) {
        SelectionContainer {
            content()
        }
    } else {
        content()
    }
}

/**
 * Expandable/collapsible card with a clickable heading row, a rotating arrow icon
 * and content that is shown while the card is expanded.
 *
 * @param modifier modifier applied to the card container
 * @param heading text shown in the header row
 * @param headingTextStyle style of the heading text
 * @param headingColor color of the heading text
 * @param backgroundColor background color of the card
 * @param expanded initial expansion state
 * @param showBorder whether to draw a 1dp border around the card
 * @param content composable shown while the card is expanded
 */
@Composable
fun ExpandableInfoCard(
    modifier: Modifier = Modifier,
    heading: String,
    headingTextStyle: TextStyle = summaryTextStyle(currentTypographies().subtitle),
    headingColor: Color = currentTheme().textPrimary,
    backgroundColor: Color = currentTheme().cardBackground,
    expanded: Boolean = true,
    showBorder: Boolean = true,
    content: @Composable () -> Unit = {}
) {
    // Plain remember with no key, so later changes to expanded are ignored and the state is lost
    // on recreation.
    var isExpanded by remember { mutableStateOf(expanded) }
    // Arrow rotation: 0f while expanded, -180f while collapsed
    val rotationState by animateFloatAsState(
        targetValue = if (isExpanded) 0f else -180f,
        label = "arrowRotation"
    )
    FluxTheme {
        Box(
            modifier = modifier
                .clip(RoundedCornerShape(12.dp))
                .background(backgroundColor)
                .let {
                    // The border is applied after clip and background, so it is drawn on top of
                    // the filled shape.
                    if (showBorder) {
                        it.border(
                            width = 1.dp,
                            color = currentTheme().border,
                            shape = RoundedCornerShape(12.dp)
                        )
                    } else {
                        it
                    }
                }
                .fillMaxWidth()
                .animateContentSize()
                .wrapContentHeight()
                .padding(8.dp)
        ) {
            Column {
                // Header row, toggles the expansion state when clicked
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .noRippleClickable { isExpanded = !isExpanded }
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = heading,
                        modifier = Modifier.fillMaxWidth().weight(0.75f),
                        color = headingColor,
                        style = headingTextStyle
                    )
                    Icon(
                        imageVector = Icons.Default.KeyboardArrowUp,
                        contentDescription = "",
                        modifier = Modifier.rotate(rotationState),
                        tint = currentTheme().iconPrimary
                    )
                }

                // Collapsing removes content from composition, so state remembered inside it is
                // discarded.
                if (isExpanded) {
                    content()
                }
            }
        }
    }
}

/**
 * Makes the element clickable without a ripple indication.
 */
private inline fun Modifier.noRippleClickable(crossinline onClick: () -> Unit): Modifier = composed {
    // composed gives each element its own remembered interaction source. Passing a null indication
    // removes the ripple.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null
    ) {
        onClick()
    }
}

/**
 * Box with a linear gradient background and a 1dp gradient border.
 *
 * @param modifier modifier applied to the box
 * @param shape shape used to clip the box and draw its border
 * @param fillMaxSize whether the box fills the available size
 * @param gradientColors colors of the background gradient
 * @param gradientStops color stops of the border gradient
 * @param animateSize whether size changes of the box are animated
 * @param content composable rendered inside the box
 */
@Composable
fun GradientBox(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(8.dp),
    fillMaxSize: Boolean = true,
    gradientColors: List<Color> = listOf(
        Color(0xFF0A73EB).copy(alpha = 0.058f),
        Color(0xFF26A942).copy(alpha = 0.058f)
    ),
    gradientStops: Array<Pair<Float, Color>> = arrayOf(
        0f to Color(0.04f, 0.45f, 0.92f),
        0.49f to Color(0.15f, 0.66f, 0.26f)
    ),
    animateSize: Boolean = false,
    content: @Composable () -> Unit
) {
    // The gradient runs over a fixed 1000x1000 px diagonal that does not depend on the box size. A
    // smaller box shows only part of the gradient, and a larger one keeps the end color past that
    // point.
    val backgroundBrush = Brush.linearGradient(
        colors = gradientColors,
        start = Offset(0f, 0f),
        end = Offset(1000f, 1000f)
    )
    val boxModifier = (if (fillMaxSize) modifier.fillMaxSize() else modifier)
        .clip(shape)
        .border(width = 1.dp, brush = Brush.linearGradient(*gradientStops), shape = shape)
        .background(brush = backgroundBrush)
    Box(
        modifier = if (animateSize) boxModifier.animateContentSize() else boxModifier
    ) {
        content()
    }
}

/**
 * Row showing a light icon followed by a text label.
 *
 * @param text the label displayed next to the icon
 */
@Composable
fun ResponseContextRow(text: String) {
    SummaryScaffold {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_light),
                contentDescription = null,
                modifier = Modifier.padding(top = 16.dp, start = 16.dp),
                tint = currentTheme().iconHighlight
            )
            Text(
                text = text,
                modifier = Modifier.padding(top = 16.dp, start = 4.dp),
                color = currentTheme().textSecondary,
                style = summaryTextStyle(currentTypographies().caption)
            )
        }
    }
}

/**
 * [GradientBox] holding a column with three content slots.
 * [slot3] is laid out between [slot1] and [slot2].
 *
 * @param modifier modifier applied to the [GradientBox]
 * @param animateSize whether size changes of the box are animated
 * @param gradientColors colors of the background gradient
 * @param gradientStops color stops of the border gradient
 * @param slot1 composable placed at the top
 * @param slot2 composable placed at the bottom
 * @param slot3 composable placed in the middle
 */
@Composable
fun SlottedGradientBox(
    modifier: Modifier = Modifier,
    animateSize: Boolean = false,
    gradientColors: List<Color> = listOf(
        Color(0xFF0A73EB).copy(alpha = 0.058f),
        Color(0xFF26A942).copy(alpha = 0.058f)
    ),
    gradientStops: Array<Pair<Float, Color>> = arrayOf(
        0f to Color(0.04f, 0.45f, 0.92f),
        0.49f to Color(0.15f, 0.66f, 0.26f)
    ),
    slot1: @Composable () -> Unit = {},
    slot2: @Composable () -> Unit = {},
    slot3: @Composable () -> Unit = {},
) {
    GradientBox(
        modifier = modifier,
        gradientColors = gradientColors,
        gradientStops = gradientStops,
        animateSize = animateSize
    ) {
        Column {
            slot1()
            // slot3 is laid out between slot1 and slot2, even though it is the last parameter.
            slot3()
            slot2()
        }
    }
}

/**
 * Reveals [text] step by step, adding a random number of characters after a random delay.
 *
 * @param modifier modifier applied to the text
 * @param text full text to reveal
 * @param textStyle style of the text
 * @param minTypingSpeedMs lower bound of the delay between steps (ms)
 * @param maxTypingSpeedMs upper bound (exclusive) of the delay between steps (ms)
 * @param minCharsToAdd minimum number of characters revealed per step
 * @param maxCharsToAdd maximum number of characters revealed per step
 * @param onCompleted called once the whole text has been revealed
 */
@Composable
fun TypewriterTextEffect(
    modifier: Modifier,
    text: String,
    textStyle: TextStyle = TextStyle(),
    minTypingSpeedMs: Long = 1,
    maxTypingSpeedMs: Long = 50,
    minCharsToAdd: Int = 1,
    maxCharsToAdd: Int = 10,
    onCompleted: () -> Unit = {}
) {
    var typedText by rememberSaveable { mutableStateOf("") }
    // Lets the effect read the latest text value when the key changes.
    val fullText by rememberUpdatedState(text)

    SummaryScaffold {
        Text(
            text = typedText,
            modifier = modifier,
            style = textStyle.copy(textDirection = TextDirection.Content),
            color = currentTheme().textPrimary
        )
    }

    // Keyed on fullText, so a new text cancels the running reveal and starts again from the first
    // character.
    LaunchedEffect(fullText) {
        // typedText survives recreation through rememberSaveable, so a text already fully shown is
        // not replayed and onCompleted is not called again. An empty text matches the initial
        // empty typedText, so it returns here and onCompleted is never called for it.
        if (typedText == fullText) {
            return@LaunchedEffect
        }
        val length = fullText.length
        // The reveal always starts from zero, even if typedText already holds part of the text.
        var currentIndex = 0

        while (currentIndex < length) {
            // Each step adds minCharsToAdd..maxCharsToAdd characters inclusive, and min clamps the
            // last step so the final substring is exactly the full text. For example, with length
            // 25 and steps 8, 10 and 9, the index goes 8, 18, 25. nextInt throws unless
            // maxCharsToAdd >= minCharsToAdd. A minCharsToAdd of 0 allows steps that reveal
            // nothing.
            currentIndex = min(currentIndex + Random.nextInt(minCharsToAdd, maxCharsToAdd + 1), length)
            typedText = fullText.substring(0, currentIndex)
            // The upper bound is exclusive, so the defaults give 1..49 ms, and nextLong throws
            // unless maxTypingSpeedMs > minTypingSpeedMs. The delay also runs after the last step,
            // so onCompleted fires one delay after the full text appears.
            delay(Random.nextLong(minTypingSpeedMs, maxTypingSpeedMs))
        }

        onCompleted()
    }
}
