/*
 * Appends a HandwritingModifierNode, built from the handwriting input state, text field state and
 * textLayoutState, to the given ContextMenuState chain. It returns the combined value from then.
 */
package app.input2;

import androidx.compose.foundation.text.selection.s4_2;

import app.textfield.TextFieldState;
import app.ui.ContextMenuState;

public abstract class HandwritingModifier {
    public static final ContextMenuState handwritingModifier(ContextMenuState contextMenuState, HandwritingInputState handwritingInputState, TextFieldState textFieldState, s4_2 textLayoutState) {
        return contextMenuState.then(new HandwritingModifierNode(handwritingInputState, textFieldState, textLayoutState));
    }
}
