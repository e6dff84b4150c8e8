/*
 * Function2 singleton that unboxes the composer and changed flags in invoke. renderContent draws
 * the loading shimmer unless the group can be skipped, tracing under its own key.
 */
package app.rating;

import app.composer.Composer;
import app.composer.ComposerTracing;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class RatingListLambdaTwo implements Function2 {
    public static final RatingListLambdaTwo INSTANCE = new RatingListLambdaTwo();

    public final void renderContent(Composer composer, int changed) {
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // Tracing is checked again before the end call instead of being cached, so start and end
        // each follow the flag's value at that moment.
        if (ComposerTracing.isTracing()) {
            ComposerTracing.traceEventStart(2141004117, changed, -1, "com.zoho.support.ratingList.components.ComposableSingletons$RatingListComposeViewKt.lambda$2141004117.<anonymous> (RatingListComposeView.kt:142)");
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
