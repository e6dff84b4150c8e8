package app.network;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;

public interface RestClient {
    /**
     * Follows the coroutine convention: returns the result or a suspension marker, and resumes
     * through the continuation.
     */
    Object get(String path, Map headers, Map params,
            Continuation continuation);

    Object post(String path, Map headers, Map params,
            Object body, Continuation continuation);

    Object delete(String path, Map headers, Map params,
            Object body, Continuation continuation);

    Object patch(String path, Map headers, Map params,
            Object body, Continuation continuation);

    // Bridges for Kotlin default arguments: bits in mask mark which arguments take their defaults.
    public static Object getWithDefaults(RestClient client, String path, Map headers, Map params, Continuation continuation, int mask, Object superMarker) {
        // A non-null marker means a super call, where defaults cannot be applied, so this always
        // throws.
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: get");
        } else {
            // Bit 1 would be path, which has no default and is never read; bit 2 is headers and
            // bit 4 is params. Mask 6 replaces both with empty maps.
            if ((mask & 2) != 0) {
                headers = MapsKt.emptyMap();
            }

            if ((mask & 4) != 0) {
                params = MapsKt.emptyMap();
            }

            // Values whose bit is clear are passed through unchanged, null included.
            return client.get(path, headers, params, continuation);
        }
    }

    /**
     * Same bit rules as getWithDefaults, plus bit 8 for the body.
     */
    public static Object postWithDefaults(RestClient client, String path, Map headers, Map params, Object body, Continuation continuation, int mask, Object superMarker) {
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: post");
        } else {
            if ((mask & 2) != 0) {
                headers = MapsKt.emptyMap();
            }

            if ((mask & 4) != 0) {
                params = MapsKt.emptyMap();
            }

            // With bit 8 set the client receives a null body, whatever body was passed.
            if ((mask & 8) != 0) {
                body = null;
            }

            return client.post(path, headers, params, body, continuation);
        }
    }

    /**
     * Same bit rules as postWithDefaults.
     */
    public static Object deleteWithDefaults(RestClient client, String path, Map headers, Map params, Object body, Continuation continuation, int mask, Object superMarker) {
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: delete");
        } else {
            if ((mask & 2) != 0) {
                headers = MapsKt.emptyMap();
            }

            if ((mask & 4) != 0) {
                params = MapsKt.emptyMap();
            }

            if ((mask & 8) != 0) {
                body = null;
            }

            return client.delete(path, headers, params, body, continuation);
        }
    }

    /**
     * Same bit rules as postWithDefaults.
     */
    public static Object patchWithDefaults(RestClient client, String path, Map headers, Map params, Object body, Continuation continuation, int mask, Object superMarker) {
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: patch");
        } else {
            if ((mask & 2) != 0) {
                headers = MapsKt.emptyMap();
            }

            if ((mask & 4) != 0) {
                params = MapsKt.emptyMap();
            }

            if ((mask & 8) != 0) {
                body = null;
            }

            return client.patch(path, headers, params, body, continuation);
        }
    }
}
