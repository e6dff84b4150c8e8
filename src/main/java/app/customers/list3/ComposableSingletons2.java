/*
 * Holds one shared Function2, built once when the class loads by passing
 * SecondaryContactsListLambda to z_2.c, and hands it out through getComposable.
 */
package app.customers.list3;

import app.runtime.z_2;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletons2 {
   public static final ComposableSingletons2 INSTANCE = new ComposableSingletons2();
   private static Function2 composable;

   public final Function2 getComposable() {
      return composable;
   }

   static {
      composable = z_2.c(1634040556, false, SecondaryContactsListLambda.INSTANCE);
   }
}
