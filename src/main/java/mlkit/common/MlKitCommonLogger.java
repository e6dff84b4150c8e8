/*
 * Stores the given component alongside an object fetched once by a static call under the name
 * "common"; both fields are final.
 */
package mlkit.common;

import com.google.android.gms.internal.mlkit_common.l0_2;
import com.google.android.gms.internal.mlkit_common.u0_2;
import com.google.mlkit.common.sdkinternal.g_2;

public final class MlKitCommonLogger {

    private final l0_2 logger;
    private final g_2 component;

    public MlKitCommonLogger(g_2 component) {
        this.logger = u0_2.b("common");
        this.component = component;
    }
}
