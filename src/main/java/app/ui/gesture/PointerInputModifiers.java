/*
 * Builds the modifier that adds a press handler to a UI element. addPressHandler wraps the
 * receiver only when enabled is true and ChannelIds.isSupported() holds. When paddings is set, it
 * first passes the receiver through w_2.c with the pointer icon and the shared padding values. It
 * then appends a PressHandlerModifier for onPress. Otherwise the receiver comes back unchanged.
 */
package app.ui.gesture;

import androidx.compose.ui.input.pointer.w_2;
import androidx.compose.ui.node.c2_2;
import androidx.compose.ui.node.s_2;

import icons.PointerIcons;

import kotlin.jvm.functions.Function0;

import ui.Modifier;

import unit.Dp;

public abstract class PointerInputModifiers {

    private static final s_2 paddingValues;

    public static final Modifier addPressHandler(Modifier $this$addPressHandler, boolean enabled, boolean paddings, Function0 onPress) {
        Modifier modifier;
        if (enabled && ChannelIds.isSupported()) {
            modifier = $this$addPressHandler;
            if (paddings) {
                Modifier modifier2 = w_2.c(modifier, PointerIcons.getIcon(), false, paddingValues);
                modifier = modifier2;
            }
            // The press handler is appended last, after the optional padding step.
            modifier = modifier.then(new PressHandlerModifier(onPress));
        } else {
            modifier = $this$addPressHandler;
        }
        return modifier;
    }

    public static final s_2 getPaddingValues() {
        return paddingValues;
    }

    private static final float largeSpacing;
    private static final float smallSpacing;

    static {
        // The spacings are set first because the paddingValues line in this block reads them: 40
        // dp and 10 dp.
        largeSpacing = Dp.of(40);
        smallSpacing = Dp.of(10);
        // small spacing horizontally, large spacing vertically
        paddingValues = c2_2.a(smallSpacing, largeSpacing, smallSpacing, largeSpacing);
    }
}
