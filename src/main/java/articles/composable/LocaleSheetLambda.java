/*
 * Compose content lambda that draws nothing. When it runs, it only opens and closes a trace event
 * while tracing is active. Otherwise it skips its group.
 */
package articles.composable;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class LocaleSheetLambda implements Function2 {
   public static final LocaleSheetLambda INSTANCE = new LocaleSheetLambda();

   public final void invoke(Composer $composer, int $changed) {
      // If the low two bits equal 2, no inputs changed, so the body is skipped when the composer
      // allows skipping.
      if ((($changed & 3) != 2 || !$composer.getSkipping())) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-707954211, $changed, -1, "com.zoho.support.articles.view.composable.ComposableSingletons$LocaleSheetComposablesKt.lambda$-707954211.<anonymous> (LocaleSheetComposables.kt:89)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         $composer.skipToGroupEnd();
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      // Untyped Function2 entry point: it unboxes changed to int, delegates to the typed invoke
      // and returns Unit.
      invoke((Composer) composer, ((Number) changed).intValue());
      return Unit.INSTANCE;
   }
}
