package app.articles.view;

import b1.b0_2;
import b1.q_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class PrimaryLambda implements Function2 {
    public static final PrimaryLambda instance = new PrimaryLambda();

    PrimaryLambda() {
    }

    /**
     * Same shape as SecondaryLambda. The key 1343625484 passed to b0_2.n must match the key
     * ComposableLambdas registers for this instance.
     */
    public final void render(q_2 composer, int changed) {
        if ((changed & 3) == 2 && composer.h()) {
            composer.M();
        } else {
            if (b0_2.j()) {
                b0_2.n(1343625484, changed, -1, "com.zoho.support.articles.view.ComposableSingletons$InsightsActivityKt.lambda$1343625484.<anonymous> (InsightsActivity.kt:1292)");
            }

            if (b0_2.j()) {
                b0_2.m();
            }
        }
    }

    @Override
    public Object invoke(Object object, Object object2) {
        q_2 composer = (q_2) object;
        int changed = ((Number) object2).intValue();
        render(composer, changed);
        return Unit.INSTANCE;
    }
}
