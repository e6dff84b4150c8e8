/*
 * Stateless factory that builds a new yd.a_2 from the g_2 that the container's get returns for
 * that class; the single INSTANCE serves every call.
 */
package app.component;

import dd.e_2;
import dd.h_2;

public final class ClientFactory implements h_2 {
    public static final ClientFactory INSTANCE = new ClientFactory();

    private ClientFactory() {
    }

    @Override
    public final Object a(e_2 componentContainer) {
        return new yd.a_2(
                (com.google.mlkit.common.sdkinternal.g_2) componentContainer.get(
                        com.google.mlkit.common.sdkinternal.g_2.class));
    }
}
