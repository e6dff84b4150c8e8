/*
 * Declares the network access a caller needs: base URL, availability, auth token, user id, API key
 * and a request call in Kotlin suspend form. The static helper fills in omitted map arguments
 * before delegating to that call.
 */
package app.reports.api;

import java.util.HashMap;

import kotlin.coroutines.Continuation;

public interface NetworkApi {
    String getBaseUrl();
    boolean isAvailable();
    String getAuthToken();
    /**
     * Has the shape of a suspend function: a Continuation comes last, and the result or a
     * suspension marker is returned as Object.
     */
    Object getNetworkSuccessResponse(String url, long portalId, HashMap params, HashMap headers, Continuation continuation);

    String getUserId();
    String getApiKey();

    /**
     * Calls getNetworkSuccessResponse with empty maps for the arguments flagged as omitted:
     * bit 4 of mask stands for params, bit 8 for headers.
     */
    static Object getNetworkSuccessResponse$default(NetworkApi api,
                                                    String url,
                                                    long portalId,
                                                    HashMap params,
                                                    HashMap headers,
                                                    Continuation continuation,
                                                    int mask,
                                                    Object marker) {
        // A non-null marker throws, so only plain calls are supported.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getNetworkSuccessResponse");
        }
        // Example: mask 12 replaces both maps with new empty HashMaps, and mask 4 replaces only
        // params.
        return api.getNetworkSuccessResponse(url, portalId,
                (mask & 4) != 0 ? new HashMap<>() : params,
                (mask & 8) != 0 ? new HashMap<>() : headers,
                continuation);
    }
}
