/*
 * A composable body that draws nothing, exposed as the Function2 that Compose calls with a
 * Composer and a changed bitmask. invoke unboxes those two arguments, calls render and returns
 * Unit, so Compose can run it like any composable lambda. Apart from the optional skip, render
 * only brackets its empty body with trace events.
 */
package app.articles.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class PrimaryLambda implements Function2 {
    public static final PrimaryLambda instance = new PrimaryLambda();

    PrimaryLambda() {
    }

    /**
     * Same shape as SecondaryLambda. The key 1343625484 passed to traceEventStart must match the key
     * ComposableLambdas registers for this instance.
     */
    public final void render(Composer composer, int changed) {
        // For example, changed 6 has low bits 2, so the group is skipped while the composer is
        // skipping. Changed 1 has low bits 1, so the else branch always runs.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1343625484, changed, -1, "com.zoho.support.articles.view.ComposableSingletons$InsightsActivityKt.lambda$1343625484.<anonymous> (InsightsActivity.kt:1292)");
            }

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    @Override
    public Object invoke(Object object, Object object2) {
        Composer composer = (Composer) object;
        // Compose passes the bitmask boxed, so it arrives as a Number and is unboxed here.
        int changed = ((Number) object2).intValue();
        render(composer, changed);
        return Unit.INSTANCE;
    }
}
