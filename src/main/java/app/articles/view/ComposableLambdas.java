/*
 * Holds two shared Compose lambdas that wrap the PrimaryLambda and SecondaryLambda singletons. The
 * static initializer creates each one once per class load through composableLambdaInstance, with
 * tracking off. The getters only return these same instances.
 */
package app.articles.view;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class ComposableLambdas {
  public static final ComposableLambdas instance = new ComposableLambdas();

  private static Function2 primaryLambda;
  private static Function2 secondaryLambda;

  static {
      // Each key here must match the key the lambda passes to traceEventStart.
      primaryLambda = ComposableLambdaKt.composableLambdaInstance(1343625484, false, PrimaryLambda.instance);
      secondaryLambda = ComposableLambdaKt.composableLambdaInstance(-541976862, false, SecondaryLambda.instance);
  }

  public final Function2 getSecondaryLambda() {
    return secondaryLambda;
  }

  public final Function2 getPrimaryLambda() {
    return primaryLambda;
  }
}
