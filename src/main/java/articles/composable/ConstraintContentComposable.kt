/*
 * Composes a character counter inside a constraint layout scope and, when special characters are
 * flagged, an error message positioned relative to the counter's reference. The remaining count is
 * maxLength minus the current input length, drawn in the color from limitColorState. A value from
 * scope.c() is captured before the content is built and checked again afterwards, so
 * onHelpersChanged runs only when that value moved.
 */
package articles.composable

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.l_2
import com.zoho.support.R
import e3.i_2
import activities.list.compose.Surface
import theme.flux.FluxComposeTheme
import z.w

class ConstraintContentComposable(private val contentTracker: MutableState<Unit>,
                                  private val scope: l_2,
                                  private val onHelpersChanged: () -> Unit,
                                  private val maxLength: Int,
                                  private val specialCharactersState: State<Boolean>,
                                  private val inputState: MutableState<TextFieldValue>,
                                  private val limitColorState: State<Color>) {

    @Composable
    fun content()
    {
        // Written at the start of every composition, before any constrained content is emitted.
        contentTracker.value = Unit
        val previousHelpersHashCode = scope.c()
        scope.d()
        val refs = scope.g()
        val errorRef = refs.a()
        val counterRef = refs.d()
        // HeaderConstraints is remembered with counterRef as its key, so it is rebuilt only when
        // that reference changes; the literal character set fills the string's format argument.
        if (hasSpecialCharacters(specialCharactersState)) Text(stringResource(R.string.special_characters_are_not_allowed, "#%<>\";"), scope.e(Modifier, errorRef, remember(counterRef) { HeaderConstraints(counterRef) }), FluxComposeTheme.currentTheme().errorText,
                style = Surface.scaled(FluxComposeTheme.currentTypographies().caption))
        // IconConstraints.instance is remembered without a key, so it is fetched once for the
        // lifetime of this composition.
        val modifier = scope.e(Modifier, counterRef, remember { IconConstraints.instance }).w(36.dp)
        val borderWidth = 1.dp
        // The border comes before padding, so the 8 dp horizontal and 4 dp vertical padding sit
        // inside the 6 dp rounded outline.
        val padding = modifier.border(borderWidth, FluxComposeTheme.currentTheme().outline, RoundedCornerShape(6.dp)).padding(8.dp, 4.dp)
        // Number of characters still allowed in the input
        val stringSequence = (maxLength - peekInputValue(inputState).text.length).toString()
        val counterAlign = i_2.b.a()
        val limitColor = getLimitColor(limitColorState)
        Text(stringSequence, padding, limitColor, textAlign = counterAlign,
            style = Surface.scaled(FluxComposeTheme.currentTypographies().smallLabel))
        // SideEffect defers the callback until this composition has been applied.
        if (scope.c() != previousHelpersHashCode) SideEffect(onHelpersChanged)
    }

}
