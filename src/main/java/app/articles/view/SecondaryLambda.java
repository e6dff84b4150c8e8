package app.articles.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class SecondaryLambda implements Function2 {
    public static final SecondaryLambda instance = new SecondaryLambda();

    SecondaryLambda() {
    }

    /**
     * When the low two bits of changed equal 2 and composer.getSkipping() is true, only composer.skipToGroupEnd()
     * runs. Otherwise the body does nothing beyond the trace calls, which run only while ComposerKt.isTraceInProgress()
     * is true.
     */
    public final void render(Composer composer, int changed) {
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-541976862, changed, -1, "com.zoho.support.articles.view.ComposableSingletons$InsightsActivityKt.lambda$-541976862.<anonymous> (InsightsActivity.kt:1561)");
            }

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    @Override
    public Object invoke(Object object, Object object2) {
        Composer composer = (Composer) object;
        int changed = ((Number) object2).intValue();
        render(composer, changed);
        return Unit.INSTANCE;
    }
}
