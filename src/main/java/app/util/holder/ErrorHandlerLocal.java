/*
 * Exposes a LocalHolder for an ErrorHandler whose default factory returns null, so readers must
 * handle a missing handler.
 */
package app.util.holder;

import runtime.LocalHolder;
import runtime.Locals;

public abstract class ErrorHandlerLocal {

    private static final LocalHolder errorHandlerLocal = Locals.localOf(() -> provideErrorHandler());

    private static final ErrorHandler provideErrorHandler() {
        return null;
    }

    public static final LocalHolder getErrorHandlerLocal() {
        return errorHandlerLocal;
    }
}
