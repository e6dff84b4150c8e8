/*
 * Exposes a ProvidedLocal for a Set whose default factory returns null.
 */
package app.util.holder;

import java.util.Set;

import runtime.Locals;
import runtime.ProvidedLocal;

public abstract class SetLocal {

    private static final ProvidedLocal setLocal = Locals.localOf(() -> provideSet());

    private static final Set provideSet() {
        return null;
    }

    public static final ProvidedLocal getSetLocal() {
        return setLocal;
    }
}
