/*
 * Holds two shared composable lambda instances, one wrapping PlaceholderContentLambda and one
 * wrapping ButtonContentLambda. Both are created once when the class loads and returned by the
 * getters, so every caller gets the same objects.
 */
package ai.compose;

import kotlin.jvm.functions.Function2;

import runtime.ComposableLambdaKt;

public final class ComposableSingletons {
    public static final ComposableSingletons INSTANCE = new ComposableSingletons();

    private static Function2 placeholderLambda = ComposableLambdaKt.composableLambdaInstance(365376849, false, PlaceholderContentLambda.INSTANCE);
    private static Function2 buttonLambda = ComposableLambdaKt.composableLambdaInstance(1789274760, false, ButtonContentLambda.INSTANCE);

    public final Function2 getButtonLambda() {
        return buttonLambda;
    }

    public final Function2 getPlaceholderLambda() {
        return placeholderLambda;
    }
}
