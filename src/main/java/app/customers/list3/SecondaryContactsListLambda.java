/*
 * Supplies a stateless, shared two-argument function that either calls loadingShimmer with the
 * given q_2 or calls M() on it instead, depending on the flag bits and h().
 */
package app.customers.list3;

import b1.b0_2;
import b1.q_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class SecondaryContactsListLambda implements Function2 {
   public static final SecondaryContactsListLambda INSTANCE = new SecondaryContactsListLambda();

   public final void invoke(q_2 $composer, int $changed) {
      // The body runs unless the low two bits of $changed equal 2 and $composer.h() returns true;
      // in that case only M() is called.
      if (($changed & 3) != 2 || !$composer.h()) {
         if (b0_2.j()) {
            b0_2.n(1634040556, $changed, -1, "com.zoho.support.customers.view.list.components.ComposableSingletons$SecondaryContactsListScreenComposablesKt.lambda$1634040556.<anonymous> (SecondaryContactsListScreenComposables.kt:233)");
         }

         // The b0_2.n and b0_2.m calls bracket this call, and both run only while b0_2.j() returns
         // true.
         SecondaryContactsListScreenComposablesKt.loadingShimmer($composer, 0);
         if (b0_2.j()) {
            b0_2.m();
         }

      } else {
         $composer.M();
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      // The generic entry point casts its arguments and always returns Unit.INSTANCE, so callers
      // through Function2 get no other value.
      this.invoke((q_2) composer, ((Number) changed).intValue());
      return Unit.INSTANCE;
   }
}
