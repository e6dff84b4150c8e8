/*
 * Composable body of the constraint layout. It resets the shared layout scope, creates three
 * references, and emits a count label, a divider beneath it and a text-field block, each tied to
 * its reference through constrainAs. Writing the content tracker first invalidates the measure
 * policy that reads it. The helpers hash is compared before and after, and a SideEffect notifies
 * the owner when it differs. A remembered focus holder feeds both a LaunchedEffect keyed on focus
 * and the field content, together with the error message, the placeholder and the snackbar host.
 */
package ticket.summary.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.platform.TextToolbar
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.zoho.support.R
import kotlinx.coroutines.CoroutineScope
import textinput.CustomTextToolbar
import theme.flux.FluxComposeTheme
import typography.resolvedTextStyle

class SummaryContentLambda(
    private val contentTracker: MutableState<Unit>,
    private val layoutScope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val count: Int,
    private val enabled: Boolean,
    private val settingsState: MutableState<String>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        if (changed and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The state uses neverEqualPolicy, so this write always registers as a change and the
        // layout measures again after this content recomposes.
        contentTracker.value = Unit
        // Captured before reset so it can be compared below with the hash produced by composing
        // the children.
        val previousHelpersHashCode = layoutScope.helpersHashCode
        layoutScope.reset()
        val layout = layoutScope
        composer.startReplaceGroup(-217350351)
        // The destructuring order fixes the roles: first the divider, second the label, third the
        // field.
        val (dividerRef, labelRef, fieldRef) = layout.createRefs()

        // Conversation count label
        composer.startReplaceGroup(5004770)
        // The label's constraint block is rebuilt only when the field reference differs from the
        // stored one; otherwise the remembered block is reused.
        val fieldChanged = composer.changed(fieldRef)
        var remembered = composer.rememberedValue()
        if (fieldChanged || remembered == Composer.Empty) {
            remembered = ConstrainCountLabel(fieldRef)
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val labelConstraints = remembered as (ConstrainScope) -> Unit
        composer.endReplaceGroup()
        val labelModifier = with(layout) { Modifier.constrainAs(labelRef, labelConstraints) }
        val labelStyle = resolvedTextStyle(FluxComposeTheme.currentTypographies(composer, 0).labelStyle, composer, 0)
        val labelColor = FluxComposeTheme.currentColors(composer, 0).labelTextColor
        Text(
            stringResource(R.string.no_of_conversation, composer, 0),
            labelModifier,
            labelColor,
            0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            labelStyle,
            composer,
            0,
            0,
            65528
        )

        // Divider below the label
        composer.startReplaceGroup(5004770)
        // The divider's block depends only on the label reference, so it is rebuilt only when that
        // reference changes.
        val labelChanged = composer.changed(labelRef)
        remembered = composer.rememberedValue()
        if (labelChanged || remembered == Composer.Empty) {
            remembered = ConstrainDivider(labelRef)
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val dividerConstraints = remembered as (ConstrainScope) -> Unit
        composer.endReplaceGroup()
        // The divider's top sits 28 dp under the label through ConstrainDivider, and an extra 8 dp
        // of bottom padding is added after constrainAs.
        HorizontalDivider(
            with(layout) { Modifier.constrainAs(dividerRef, dividerConstraints) }.padding(bottom = 8.dp),
            0.dp,
            FluxComposeTheme.currentColors(composer, 0).dividerColor,
            composer,
            0,
            2
        )

        composer.startReplaceGroup(1849434622)
        remembered = composer.rememberedValue()
        if (remembered == Composer.Empty) {
            // Starts as null until the field first reports focus. It is read through
            // SettingsItemContent.getSettingsState, so this body recomposes on focus changes.
            remembered = mutableStateOf<FocusState?>(null)
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val focusState = remembered as MutableState<FocusState?>
        composer.endReplaceGroup()
        // The placeholder shows the allowed range, for example a count of 50 gives "1-50".
        val placeholder = "1-" + count
        // The error string is formatted with the count as its only argument.
        val errorMessage = stringResource(
            R.string.ai_summary_settings_conversation_valid_count_error,
            arrayOf<Any>(count),
            composer,
            0
        )

        composer.startReplaceGroup(5004770)
        val enabledChanged = composer.changed(enabled)
        remembered = composer.rememberedValue()
        if (enabledChanged || remembered == Composer.Empty) {
            // A custom toolbar exists only while enabled; when disabled this is null, and the
            // ambient toolbar is used below.
            remembered = if (enabled) {
                CustomTextToolbar()
            } else {
                null
            }
            composer.updateRememberedValue(remembered)
        }
        val customToolbar: TextToolbar? = remembered as CustomTextToolbar?
        composer.endReplaceGroup()

        // Re-runs whenever the field gains or loses focus
        val currentFocus = SettingsItemContent.getSettingsState(focusState)
        // This is null until a focus state has been recorded, so the effect key starts as null.
        val isFocused = currentFocus?.isFocused
        composer.startReplaceGroup(-1633490746)
        val settingsChanged = composer.changed(settingsState)
        remembered = composer.rememberedValue()
        // The effect block is rebuilt only when the settings state holder instance changes.
        if (settingsChanged || remembered == Composer.Empty) {
            remembered = FocusChangeEffect(focusState, settingsState, null)
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val focusEffect = remembered as suspend CoroutineScope.() -> Unit
        composer.endReplaceGroup()
        // LaunchedEffect cancels and restarts its coroutine whenever isFocused or the block
        // instance changes, for example when the value goes from false to true.
        LaunchedEffect(isFocused, focusEffect, composer, 0)

        val localTextToolbar = LocalTextToolbar
        composer.startReplaceGroup(-284038700)
        // Uses the custom toolbar if one was created, otherwise keeps the toolbar already provided
        // by LocalTextToolbar.
        val toolbar = customToolbar ?: composer.consume(LocalTextToolbar)
        composer.endReplaceGroup()
        // The field content runs under the chosen toolbar. It receives all three references plus
        // the count, the holders, the coroutine scope, the snackbar host, the error message and
        // the placeholder.
        CompositionLocalProvider(
            localTextToolbar provides toolbar,
            rememberComposableLambda(
                -1419129397,
                true,
                ConversationCountField(
                    layout,
                    fieldRef,
                    dividerRef,
                    labelRef,
                    count,
                    settingsState,
                    scope,
                    snackbarHostState,
                    errorMessage,
                    focusState,
                    placeholder
                ),
                composer,
                54
            ),
            composer,
            0x30
        )
        composer.endReplaceGroup()
        // Only when composing the children changed the helpers hash does a SideEffect run
        // onHelpersChanged after the composition is applied, which flips the remeasure flag and
        // marks the set dirty.
        if (layoutScope.helpersHashCode != previousHelpersHashCode) {
            SideEffect(onHelpersChanged, composer, 6)
        }
    }
}
