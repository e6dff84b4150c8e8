/*
 * Contract for publishing update JSON to observers through both a MutableLiveData and a
 * MutableSharedFlow. Its fetch methods are coroutine-style: they take a Continuation and return
 * Object.
 */
package app.zennonix.updates;

import androidx.lifecycle.MutableLiveData;

import com.zoho.zennonix.core.ZennonixModule;

import kotlinx.coroutines.flow.MutableSharedFlow;

import kotlin.coroutines.Continuation;
import org.json.JSONObject;

public interface ZennonixUpdates {

    public MutableLiveData<JSONObject> getUpdatesLiveData();

    public MutableSharedFlow<JSONObject> getUpdatesFlow();

    public Object fetchAndDispatchUpdates(boolean showLoader, Continuation callback);

    public Object fetchModuleUpdates(final ZennonixModule.Modules module, Continuation callback);

    /**
     * Static helper that lets Java callers use the Kotlin default for showLoader by passing a bit
     * mask.
     */
    abstract class DefaultImpls {
        // Bit 0 of the mask means showLoader was left out and defaults to false
        public static Object fetchAndDispatchUpdates$default(ZennonixUpdates updates, boolean showLoader, Continuation callback, int mask, Object superCall) {
            // Any non-null superCall is rejected, so the helper works only for direct calls.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchAndDispatchUpdates");
            }
            return updates.fetchAndDispatchUpdates((mask & 1) != 0 ? false : showLoader, callback);
        }
    }

}
