/*
 * Holds one composable lambda, built once when the class loads from LocaleSheetLambda under key
 * -707954211, and returns it from getEmptyContent.
 */
package articles.composable;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class LocaleSheetComposableSingletons {
   public static final LocaleSheetComposableSingletons INSTANCE = new LocaleSheetComposableSingletons();
   private static Function2 emptyContent = ComposableLambdaKt.composableLambdaInstance(
      -707954211, false, LocaleSheetLambda.INSTANCE
   );

   public final Function2 getEmptyContent() {
      return emptyContent;
   }
}
