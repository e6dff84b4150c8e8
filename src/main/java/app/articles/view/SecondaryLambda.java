package app.articles.view;

import b1.b0_2;
import b1.q_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class SecondaryLambda implements Function2 {
    public static final SecondaryLambda instance = new SecondaryLambda();

    SecondaryLambda() {
    }

    /**
     * When the low two bits of helperOffset equal 2 and composer.h() is true, only composer.M()
     * runs. Otherwise the body does nothing beyond the b0_2 calls, which run only while b0_2.j()
     * is true.
     */
    public final void render(q_2 composer, int helperOffset) {
        if ((helperOffset & 3) == 2 && composer.h()) {
            composer.M();
        } else {
            if (b0_2.j()) {
                b0_2.n(-541976862, helperOffset, -1, "com.zoho.support.articles.view.ComposableSingletons$InsightsActivityKt.lambda$-541976862.<anonymous> (InsightsActivity.kt:1561)");
            }

            if (b0_2.j()) {
                b0_2.m();
            }
        }
    }

    @Override
    public Object invoke(Object object, Object object2) {
        q_2 composer = (q_2) object;
        int helperOffset = ((Number) object2).intValue();
        render(composer, helperOffset);
        return Unit.INSTANCE;
    }
}
