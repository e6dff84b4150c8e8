/*
 * Creates a new MlKitCommonLogger from the g_2 obtained via the container's get, cast from Object;
 * the private constructor leaves INSTANCE as the only factory object.
 */
package app.component;

import dd.e_2;
import dd.h_2;
import mlkit.common.MlKitCommonLogger;

public final class ServiceFactory implements h_2 {
    public static final ServiceFactory INSTANCE = new ServiceFactory();

    private ServiceFactory() {
    }

    @Override
    public final Object a(e_2 componentContainer) {
        return new MlKitCommonLogger(
                (com.google.mlkit.common.sdkinternal.g_2) componentContainer.get(
                        com.google.mlkit.common.sdkinternal.g_2.class));
    }
}
