/*
 * Holds one shared Function2, built once when the class loads by passing a fixed key, false and
 * the FiltersListSingletonLambda instance to z_2.c, and returned by the getter.
 */
package app.filters.compose;

import app.runtime.z_2;

import kotlin.jvm.functions.Function2;

public final class FiltersListComposableSingletons {
    public static final FiltersListComposableSingletons INSTANCE = new FiltersListComposableSingletons();

    private static Function2 lambda$1220103522 = z_2.c(-1220103522, false, FiltersListSingletonLambda.INSTANCE);

    public final Function2 getLambda$1220103522$main() {
        return lambda$1220103522;
    }
}
