/*
 * Draws a generative-AI action bar and turns tone, length and language keys into option groups for
 * a customization picker. The bar is a full-width divider above one row. In the row, a weighted
 * primary button takes the free width, next to fixed 48dp icon buttons for regenerate, tune and an
 * optional copy. The two builders map raw keys to localized labels and keep each key as the tag.
 * buildToneLengthOptionModels combines their results with caller-supplied languages into picker
 * groups, and it also finds the current selection in each group.
 */
package ticket.summary.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.genai.compose.CustomizableOptionModel
import app.genai.compose.CustomizationValueModel
import app.genai.compose.ZCustomButton
import app.genai.compose.ZCustomOutlinedIconButton
import com.zoho.generativeai.R
import theme.flux.currentTheme

/**
 * Gives the string resource for each known tone key; a key missing here is shown by
 * buildToneOptions as its raw text.
 */
private val toneLabelIds = mapOf(
    "DIPLOMATIC" to R.string.generative_ai_tone_diplomatic,
    "FORMAL" to R.string.generative_ai_tone_formal,
    "INFORMAL" to R.string.generative_ai_tone_informal,
    "HUMOUROUS" to R.string.generative_ai_tone_humorous,
    "ASSERTIVE" to R.string.generative_ai_tone_assertive
)

/**
 * Gives the string resource for each known length key; an unknown key falls back to its raw text
 * in buildLengthOptions.
 */
private val lengthLabelIds = mapOf(
    "SHORTER" to R.string.generative_ai_length_shorter,
    "LONGER" to R.string.generative_ai_length_longer
)

@Composable
fun GenerativeAIActionBar(
    primaryButtonText: String,
    showCopy: Boolean,
    onPrimaryClick: () -> Unit,
    onRegenerateClick: () -> Unit,
    onTuneClick: () -> Unit,
    onCopyClick: () -> Unit
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .height(height = 1.dp),
            color = currentTheme().dividerColor()
        )
        // Every icon button is a fixed 48dp square, and the items sit 8dp apart, so the primary
        // button's weight(1f) gives it all the width left over.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    top = 16.dp,
                    end = 16.dp,
                    bottom = 8.dp
                ),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ZCustomButton(
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp),
                onClick = onPrimaryClick
            ) {
                Text(text = primaryButtonText)
            }

            ZCustomOutlinedIconButton(
                modifier = Modifier.size(48.dp),
                onClick = onRegenerateClick,
                iconId = R.drawable.ic_regenerate
            )

            ZCustomOutlinedIconButton(
                modifier = Modifier.size(48.dp),
                onClick = onTuneClick,
                iconId = R.drawable.ic_tune
            )

            // When showCopy is false, no copy slot is reserved, so the weighted primary button
            // grows into that space.
            if (showCopy) {
                ZCustomOutlinedIconButton(
                    modifier = Modifier.size(48.dp),
                    onClick = onCopyClick,
                    iconId = com.zoho.support.R.drawable.ic_copy
                )
            }
        }
    }
}

@Composable
fun buildLengthOptions(supportedLengths: List<String>): List<CustomizationValueModel> {
    // The tag always keeps the raw key, so selection matching still works when the label is
    // localized; for example, "SHORTER" gets its resource label, while an unlisted "MEDIUM" gets
    // the label "MEDIUM".
    return supportedLengths.map { length ->
        val label = lengthLabelIds[length]?.let { stringResource(it) } ?: length
        CustomizationValueModel(displayLabel = label, tag = length)
    }
}

@Composable
fun buildToneOptions(supportedTones: List<String>): List<CustomizationValueModel> {
    // Works like buildLengthOptions; a key missing from toneLabelIds shows as its own text.
    return supportedTones.map { tone ->
        val label = toneLabelIds[tone]?.let { stringResource(it) } ?: tone
        CustomizationValueModel(displayLabel = label, tag = tone)
    }
}

/**
 * Emits groups in a fixed order: tone, then length, then language. Any group whose value list is
 * empty is left out, so the result can hold zero to three entries.
 */
@Composable
fun buildToneLengthOptionModels(
    selectedTone: String?,
    selectedLength: String?,
    supportedTones: List<String>,
    supportedLengths: List<String>,
    selectedLanguage: String? = null,
    supportedLanguages: List<CustomizationValueModel> = emptyList()
): List<CustomizableOptionModel> {
    val tones = buildToneOptions(supportedTones)
    val lengths = buildLengthOptions(supportedLengths)
    return buildList {
        if (tones.isNotEmpty()) {
            // selectedValue is null when selectedTone is null or does not match any supported
            // tone's tag.
            add(
                CustomizableOptionModel(
                    optionIconRes = R.drawable.ic_mood,
                    optionDisplayLabel = stringResource(R.string.generative_ai_tone),
                    tag = "TONE",
                    needSearch = false,
                    selectedValue = tones.find { tone -> tone.tag == selectedTone },
                    allowedValues = tones
                )
            )
        }
        if (lengths.isNotEmpty()) {
            add(
                CustomizableOptionModel(
                    optionIconRes = R.drawable.ic_line_height,
                    optionDisplayLabel = stringResource(R.string.generative_ai_length),
                    tag = "LENGTH",
                    needSearch = false,
                    selectedValue = lengths.find { length -> length.tag == selectedLength },
                    allowedValues = lengths
                )
            )
        }
        // Language models arrive already built and are used as they are. This is the only group
        // with search turned on.
        if (supportedLanguages.isNotEmpty()) {
            add(
                CustomizableOptionModel(
                    optionIconRes = R.drawable.ic_translate,
                    optionDisplayLabel = stringResource(R.string.translate),
                    tag = "language",
                    needSearch = true,
                    selectedValue = supportedLanguages.find { it.tag == selectedLanguage },
                    allowedValues = supportedLanguages
                )
            )
        }
    }
}
