/*
 * Function3 singleton taking a DonutChartData, a composer and an int of change flags. invoke casts
 * and unboxes these, calls content and returns Unit.INSTANCE.
 */
package agentdetails.ui;

import b1.b0_2;
import b1.q_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

final class DonutChartLambda implements Function3 {
   public static final DonutChartLambda instance;

   public final void content(DonutChartData chartData, q_2 composer, int changed) {
      // The mask here is 17, not 3. With changed = 16 the masked value is 16, so composer.h()
      // decides the branch; with changed = 17 or 0 the first branch runs.
      if ((changed & 17) != 16 || !composer.h()) {
         if (b0_2.j()) {
            b0_2.n(1872609223, changed, -1, "com.zoho.support.agentDetails.components.ComposableSingletons$DonutChartKt.lambda$1872609223.<anonymous> (DonutChart.kt:61)");
         }

         if (b0_2.j()) {
            b0_2.m();
         }
      } else {
         composer.M();
      }

   }

   static {
      DonutChartLambda singleton = new DonutChartLambda();
      instance = singleton;
   }

   @Override
   public Object invoke(Object chartData, Object composer, Object changed) {
      this.content((DonutChartData)chartData, (q_2)composer, ((Number)changed).intValue());
      return Unit.INSTANCE;
   }
}
