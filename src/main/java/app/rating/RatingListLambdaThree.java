/*
 * Function2 singleton whose invoke unboxes its arguments and calls renderContent, which draws the
 * same loading shimmer. It skips when the composer allows it and emits trace events under its own
 * key while tracing is on.
 */
package app.rating;

import app.composer.Composer;
import app.composer.ComposerTracing;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class RatingListLambdaThree implements Function2 {
    public static final RatingListLambdaThree INSTANCE = new RatingListLambdaThree();

    public final void renderContent(Composer composer, int changed) {
        // Skipping needs both conditions: for example, changed = 2 with a composer that is not
        // skipping still draws the shimmer.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerTracing.isTracing()) {
            ComposerTracing.traceEventStart(777256344, changed, -1, "com.zoho.support.ratingList.components.ComposableSingletons$RatingListComposeViewKt.lambda$777256344.<anonymous> (RatingListComposeView.kt:592)");
        }
        RatingListComposeViewKt.ratingListLoadingShimmer(composer, 0);
        if (ComposerTracing.isTracing()) {
            ComposerTracing.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        renderContent((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
