/*
 * Draws the 56 dp header row of a customization bottom sheet: a leading icon button, a title, and
 * a search button. The optionOpened flag drives the row: it picks the close or right-chevron icon,
 * feeds the leading button's semantics, and switches the title between label and the selected
 * option's display label. The states selectedOption, expanded and loading are shared with the
 * caller; the row reads the first and writes the other two.
 */
package app.genai.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.zoho.generativeai.R
import theme.flux.FluxComposeTheme
import typography.scaledTextStyle

@Composable
internal fun AnimatedVisibilityScope.AnimatedSheetContent(
    label: String,
    selectedOption: MutableState<CustomizableOptionModel?>,
    expanded: MutableState<Boolean>,
    optionOpened: Boolean,
    config: CustomizationBottomSheetConfig,
    onDismiss: () -> Unit,
    loading: MutableState<Boolean>
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
    ) {
        // All three references are created even when the search button is not drawn, so searchIcon
        // then goes unused.
        val (closeIcon, title, searchIcon) = createRefs()

        // Leading button: closes the sheet, or leaves the opened option
        Box(
            modifier = Modifier
                .constrainAs(closeIcon) {
                    start.linkTo(parent.start)
                    centerVerticallyTo(parent)
                }
                .composed {
                    // Wrapped in composed so remember can hold one interaction source per element;
                    // indication null removes the press ripple.
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // The same onDismiss runs in both icon states, so the caller is not told
                        // which icon was tapped.
                        onDismiss()
                    }
                }
                .padding(12.dp)
                .semantics {
                    // Built from !optionOpened and config and applied to this receiver; the Icon
                    // below sets a null contentDescription, so any spoken text for this button has
                    // to come from here.
                    SemanticsDescription(!optionOpened, config)(this)
                }
        ) {
            Icon(
                painter = if (!optionOpened) {
                    painterResource(R.drawable.ic_close)
                } else {
                    painterResource(R.drawable.ic_right_chevron)
                },
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = FluxComposeTheme.colors.onSurface
            )
        }

        val textToDisplay = if (optionOpened) {
            // With an option opened but nothing selected, the title falls back to an empty string.
            selectedOption.value?.optionDisplayLabel ?: ""
        } else {
            label
        }
        Text(
            text = textToDisplay,
            modifier = Modifier.constrainAs(title) {
                start.linkTo(closeIcon.end)
                centerVerticallyTo(parent)
            },
            color = FluxComposeTheme.colors.onSurface,
            textAlign = TextAlign.Center,
            style = scaledTextStyle(FluxComposeTheme.typography.titleSmall)
        )

        // A null selection makes needSearch compare as not true, which hides the button; it is
        // also hidden whenever no option is opened.
        if (selectedOption.value?.needSearch == true && optionOpened) {
            Box(
                modifier = Modifier
                    .constrainAs(searchIcon) {
                        end.linkTo(parent.end)
                        centerVerticallyTo(parent)
                    }
                    .composed {
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // A tap sets expanded and loading to true together; nothing in this
                            // row sets them back.
                            expanded.value = true
                            loading.value = true
                        }
                    }
                    .padding(12.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_search),
                    contentDescription = stringResource(R.string.common_search),
                    modifier = Modifier.size(24.dp),
                    tint = FluxComposeTheme.colors.onSurface
                )
            }
        }
    }
}
