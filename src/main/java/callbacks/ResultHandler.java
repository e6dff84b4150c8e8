/*
 * Contract for setting a one-argument function as the result callback.
 */
package callbacks;

import kotlin.jvm.functions.Function1;

public interface ResultHandler {
    void setResultCallback(Function1 resultCallback);
}
