/*
 * Draws the last-30-days date-range label. content reads the date_range_last_30_days string and
 * the theme's current text color through the composer and passes them to c3_2.b. invoke adapts the
 * generic Function2 call to content.
 */
package agentdetails.ui;

import androidx.compose.material3.c3_2;

import b1.b0_2;
import b1.q_2;

import theme.flux.FluxComposeTheme;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import p2.g_2;

// Text label for the last-30-days date range.
final class Last30DaysLambda implements Function2 {
   public static final Last30DaysLambda instance;

   public final void content(q_2 composer, int changed) {
      if ((changed & 3) != 2 || !composer.h()) {
         if (b0_2.j()) {
            b0_2.n(-41920416, changed, -1, "com.zoho.support.agentDetails.components.ComposableSingletons$AgentDetailsComposableKt.lambda$-41920416.<anonymous> (AgentDetailsComposable.kt:689)");
         }

         c3_2.b(g_2.c(com.zoho.support.R.string.date_range_last_30_days, composer, 0), null, FluxComposeTheme.currentTheme(composer, 0).getTextColor(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066);
         if (b0_2.j()) {
            b0_2.m();
         }
      } else {
         composer.M();
      }

   }

   static {
      Last30DaysLambda singleton = new Last30DaysLambda();
      instance = singleton;
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      // changed must be a Number, or the cast throws ClassCastException. The result is always
      // Unit.INSTANCE, because content returns nothing.
      this.content((q_2)composer, ((Number)changed).intValue());
      return Unit.INSTANCE;
   }
}
