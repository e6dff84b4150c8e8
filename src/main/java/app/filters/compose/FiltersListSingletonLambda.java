/*
 * Function2 whose generic invoke unboxes the second argument to an int and forwards it to the
 * typed overload, which calls SingleLineListShimmer. The generic invoke always returns Unit.
 */
package app.filters.compose;

import b1.b0_2;
import b1.q_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class FiltersListSingletonLambda implements Function2 {
    public static final FiltersListSingletonLambda INSTANCE = new FiltersListSingletonLambda();

    FiltersListSingletonLambda() {
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object composer, Object changed) {
        invoke((q_2) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(q_2 composer, int changed) {
        // Returns early after composer.M() when the low two bits of changed equal 2 and
        // composer.h() is true. For example, changed 6 gives 6 & 3 = 2, while changed 7 gives 3
        // and always goes on.
        if ((changed & 3) == 2 && composer.h()) {
            composer.M();
            return;
        }
        if (b0_2.j()) {
            b0_2.n(-1220103522, changed, -1, "com.zoho.support.common.filters.list.views.ComposableSingletons$FiltersListComposablesKt.lambda$-1220103522.<anonymous> (FiltersListComposables.kt:145)");
        }
        FiltersListComposablesKt.SingleLineListShimmer(composer, 0);
        if (b0_2.j()) {
            b0_2.m();
        }
    }
}
