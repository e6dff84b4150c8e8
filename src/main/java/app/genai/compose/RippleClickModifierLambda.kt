/*
 * Composed-modifier factory for one option row that adds click handling with a ripple indication
 * to the incoming modifier. The ripple color is the configured rippleColor or, when that is null,
 * the default ripple color. The interaction source is remembered so that press state survives
 * recomposition. A click runs ItemClickLambda with the row's item and the shared sheet states.
 */
package app.genai.compose

import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import kotlin.jvm.internal.Lambda
import ripple.defaultRippleColor

public class RippleClickModifierLambda(
    private val rippleColor: Color?,
    private val item: CustomizationItem,
    private val onSelected: Function0<Unit>,
    private val editedValues: MutableState<MutableMap<String, String>>,
    private val selectedOption: MutableState<CustomizationField?>,
    private val expanded: MutableState<Boolean>,
    private val textField: MutableState<TextFieldValue>,
    private val loading: MutableState<Boolean>,
    private val sheetVisible: MutableState<Boolean>,
) : Lambda<Modifier>(3),
    Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(
        modifier: Modifier,
        composer: Composer,
        changed: Int,
    ): Modifier {
        // This group is ended just before returning, so the trace calls and the ripple setup
        // always sit inside it.
        composer.startReplaceableGroup(63453762)
        if (isTraceInProgress()) {
            traceEventStart(
                63453762,
                changed,
                -1,
                "com.example.generativeai.view.compose.customRippleClickable.<anonymous> (ZBottomSheet.kt:389)",
            )
        }
        val color = rippleColor
        composer.startReplaceableGroup(-119365416)
        // Without a configured color the ripple falls back to the default one
        val indicationColor = if (color == null) defaultRippleColor(false, composer, 0, 1) else color
        composer.endReplaceableGroup()
        val indication: Indication = ripple(color = indicationColor)
        // Remembered without a key, so one interaction source is kept for this composed modifier
        // for as long as it stays in composition.
        var interactionSource = composer.rememberedValue()
        if (interactionSource === Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        // A new ItemClickLambda is built on every call, capturing the current item and state
        // holders.
        val clickableModifier = modifier.clickable(
            interactionSource = interactionSource as MutableInteractionSource,
            indication = indication,
            onClick = ItemClickLambda(
                item,
                onSelected,
                editedValues,
                selectedOption,
                expanded,
                textField,
                loading,
                sheetVisible,
            ),
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceableGroup()
        return clickableModifier
    }
}
