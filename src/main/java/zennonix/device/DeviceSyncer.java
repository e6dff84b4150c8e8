/*
 * Contract for syncing a device with coroutine-style calls, in which each method takes a
 * Continuation and returns the result or a suspension marker as Object. The nested helper fills in
 * the default retry argument before delegating to syncDeviceWithRetry. Other methods report the
 * retry count, look up device info with or without a row id, and reset state.
 */
package zennonix.device;

import kotlin.coroutines.Continuation;

public interface DeviceSyncer {

    abstract class DeviceSyncDefaults {
        public static Object syncDeviceWithRetry$default(
                DeviceSyncer deviceSyncer,
                int i,
                Continuation<? super Boolean> continuation,
                int mask,
                Object marker) {
            // A non-null marker means a super call, which this path rejects.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: syncDeviceWithRetry");
            }
            // When bit 0 of the mask is set, the caller omitted the argument, so it falls back to
            // 0.
            if ((mask & 1) != 0) {
                i = 0;
            }
            return deviceSyncer.syncDeviceWithRetry(i, continuation);
        }
    }

    int getRetryCount();

    Object syncDevice(int i, Continuation<? super Boolean> continuation);

    Object syncDeviceWithRetry(int i, Continuation<? super Boolean> continuation);

    Object getDeviceId(Continuation<? super com.zoho.zennonix.core.device.ZennonixDeviceInfo> continuation);

    Object getDeviceId(int rowId, Continuation<? super com.zoho.zennonix.core.device.ZennonixDeviceInfo> continuation);

    void reset();
}
