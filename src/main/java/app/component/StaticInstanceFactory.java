/*
 * Ignores the container and returns whatever the static a_2.a() gives, so no new object is built
 * in this method.
 */
package app.component;

import dd.e_2;
import dd.h_2;

public final class StaticInstanceFactory implements h_2 {
    public static final StaticInstanceFactory INSTANCE = new StaticInstanceFactory();

    private StaticInstanceFactory() {
    }

    @Override
    public final Object a(e_2 componentContainer) {
        return com.google.mlkit.common.sdkinternal.a_2.a();
    }
}
