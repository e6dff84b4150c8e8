/*
 * Collects the Set that the container's b returns for TypeMap.Binding and hands it unchanged to a
 * new TypeMap on each call.
 */
package app.component;

import dd.e_2;
import dd.h_2;
import java.util.Set;
import app.mapping4.TypeMap;

public final class SetHolderFactory implements h_2 {
    public static final SetHolderFactory INSTANCE = new SetHolderFactory();

    private SetHolderFactory() {
    }

    @Override
    public final Object a(e_2 componentContainer) {
        Set components = componentContainer.b(TypeMap.Binding.class);
        return new TypeMap(components);
    }
}
