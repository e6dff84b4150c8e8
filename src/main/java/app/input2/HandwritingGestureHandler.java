/*
 * Passes stylus handwriting gestures for a text field to HandwritingDelegate. handleGesture
 * computes a result code at once, then hands it to the consumer either through the given executor
 * or directly. previewGesture returns the delegate's boolean, or false.
 */
package app.input2;

import android.os.CancellationSignal;
import android.view.inputmethod.HandwritingGesture;
import android.view.inputmethod.PreviewableHandwritingGesture;

import androidx.compose.foundation.text.selection.s4_2;
import androidx.compose.ui.platform.ViewConfiguration;

import app.textfield.TextFieldState;

import java.util.concurrent.Executor;
import java.util.function.IntConsumer;

import kotlin.jvm.functions.Function1;

final class HandwritingGestureHandler {
    public static final HandwritingGestureHandler INSTANCE = new HandwritingGestureHandler();

    private static final void acceptResult(IntConsumer consumer, int code) {
        consumer.accept(code);
    }

    private HandwritingGestureHandler() {
    }

    public final void handleGesture(TextFieldState textFieldState, s4_2 textLayoutState, HandwritingGesture gesture, ViewConfiguration viewConfiguration, Executor executor, IntConsumer consumer, Function1 onEditCommand) {
        // With no text field state the delegate is not called and the fixed code 3 is reported.
        // The gesture is still processed when no consumer is given; only the delivery is skipped.
        final int result = textFieldState != null ? HandwritingDelegate.INSTANCE.processGesture(textFieldState, gesture, textLayoutState, viewConfiguration, onEditCommand) : 3;
        if (consumer == null) {
            return;
        }
        // Only the delivery moves to the executor; the result was already computed on the calling
        // thread.
        if (executor != null) {
            executor.execute(() -> acceptResult(consumer, result));
        } else {
            consumer.accept(result);
        }
    }

    public final boolean previewGesture(TextFieldState textFieldState, s4_2 textLayoutState, PreviewableHandwritingGesture gesture, CancellationSignal cancellationSignal) {
        return textFieldState != null ? HandwritingDelegate.INSTANCE.previewGesture(textFieldState, gesture, textLayoutState, cancellationSignal) : false;
    }
}
