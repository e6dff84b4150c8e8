/*
 * Holds six shared composable lambda objects, one per render class in this package. Each is
 * created once when the class initializes and is wrapped with the same integer key its class
 * passes to traceEventStart. Instance getters on the INSTANCE singleton return these shared static
 * objects, so every caller gets the same object for a given key.
 */
package app.properties.chips;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class PropertiesComposableSingletons {
   public static final PropertiesComposableSingletons INSTANCE = new PropertiesComposableSingletons();
   /**
    * The key given here equals the wrapped class's trace key, for example -1768207451 for
    * ComposableLambda898. Changing one without the other makes them disagree.
    */
   private static Function2 composable898 = ComposableLambdaKt.composableLambdaInstance(-1768207451, false, ComposableLambda898.INSTANCE);
   private static Function2 composable783 = ComposableLambdaKt.composableLambdaInstance(-1847869934, false, ComposableLambda783.INSTANCE);
   private static Function2 composable259 = ComposableLambdaKt.composableLambdaInstance(-2059393239, false, ComposableLambda259.INSTANCE);
   private static Function2 composable783b = ComposableLambdaKt.composableLambdaInstance(1064523546, false, ComposableLambda783b.INSTANCE);
   private static Function2 composable423 = ComposableLambdaKt.composableLambdaInstance(1341553334, false, ComposableLambda423.INSTANCE);
   private static Function2 composable219 = ComposableLambdaKt.composableLambdaInstance(1353881471, false, ComposableLambda219.INSTANCE);

   public final Function2 getComposable898() {
      return composable898;
   }

   public final Function2 getComposable783() {
      return composable783;
   }

   public final Function2 getComposable259() {
      return composable259;
   }

   public final Function2 getComposable783b() {
      return composable783b;
   }

   public final Function2 getComposable423() {
      return composable423;
   }

   public final Function2 getComposable219() {
      return composable219;
   }
}
