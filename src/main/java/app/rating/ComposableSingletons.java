/*
 * Creates three composable lambdas once, when the class loads. Each wraps a RatingListLambda
 * singleton under the numeric key that renderer passes to its trace call. The header wraps
 * RatingListLambdaOne and the item wraps RatingListLambdaTwo.
 */
package app.rating;

import app.runtime.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletons {
    public static final ComposableSingletons INSTANCE = new ComposableSingletons();

    private static Function2 itemLambda = ComposableLambdaKt.composableLambda(2141004117, false, RatingListLambdaTwo.INSTANCE);
    private static Function2 headerLambda = ComposableLambdaKt.composableLambda(-134150256, false, RatingListLambdaOne.INSTANCE);
    private static Function2 footerLambda = ComposableLambdaKt.composableLambda(777256344, false, RatingListLambdaThree.INSTANCE);

    public final Function2 getHeaderLambda() {
        return headerLambda;
    }

    public final Function2 getItemLambda() {
        return itemLambda;
    }
}
