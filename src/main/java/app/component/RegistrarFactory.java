/*
 * Produces a TypeMap.Binding that pairs the ComponentInterface class with the container's c result
 * for MlKitCommonLogger; each call yields a new binding from the shared stateless INSTANCE.
 */
package app.component;

import dd.e_2;
import dd.h_2;
import mlkit.common.MlKitCommonLogger;
import app.mapping4.ComponentInterface;
import app.mapping4.TypeMap;

public final class RegistrarFactory implements h_2 {
    public static final RegistrarFactory INSTANCE = new RegistrarFactory();

    private RegistrarFactory() {
    }

    @Override
    public final Object a(e_2 componentContainer) {
        return new TypeMap.Binding(
                ComponentInterface.class,
                componentContainer.c(MlKitCommonLogger.class)
        );
    }
}
