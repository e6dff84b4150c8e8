/*
 * Singleton Compose lambda. invoke passes the composer and unboxed flags to render, whose only
 * work is an optional trace section or skipping its group.
 */
package app.properties.chips;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class ComposableLambda259 implements Function2 {
   public static final ComposableLambda259 INSTANCE = new ComposableLambda259();

   ComposableLambda259() {
   }

   public final void render(Composer composer, int changed) {
      // The body is skipped only when the two low bits are 2 and the composer is skipping. For
      // example, changed 6 skips, while changed 1 runs and traces if enabled.
      if (((changed & 3) != 2 || !composer.getSkipping())) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2059393239, changed, -1, "com.zoho.support.properties.view.composables.ComposableSingletons$PropertiesComposablesKt.lambda$-2059393239.<anonymous> (PropertiesComposables.kt:259)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }

      } else {
         composer.skipToGroupEnd();
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      render((Composer) composer, ((Number) changed).intValue());
      return Unit.INSTANCE;
   }
}
