/*
 * Function2 singleton that draws the rating list loading shimmer during composition. invoke
 * unboxes the composer and the changed flags and calls renderContent. renderContent skips the
 * group when allowed, and wraps the drawing in trace calls while tracing is on.
 */
package app.rating;

import app.composer.Composer;
import app.composer.ComposerTracing;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class RatingListLambdaOne implements Function2 {
    public static final RatingListLambdaOne INSTANCE = new RatingListLambdaOne();

    public final void renderContent(Composer composer, int changed) {
        // Example: changed = 6 gives 6 & 3 = 2, so a skipping composer jumps to the group end;
        // changed = 1 always renders.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerTracing.isTracing()) {
            ComposerTracing.traceEventStart(-134150256, changed, -1, "com.zoho.support.ratingList.components.ComposableSingletons$RatingListComposeViewKt.lambda$-134150256.<anonymous> (RatingListComposeView.kt:167)");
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
