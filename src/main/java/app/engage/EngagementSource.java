/*
 * Declares an engagement source that parses query JSON, accepts a payload listener, and fetches,
 * loads ids for, clears and syncs engagements as coroutine-style calls taking a Continuation. The
 * nested defaults holder fills in an omitted force argument for syncEngagements.
 */
package app.engage;

import kotlin.coroutines.Continuation;

import org.json.JSONException;
import org.json.JSONObject;

public interface EngagementSource {
    JSONObject parseEngagement(JSONObject queryParams) throws JSONException;

    Object fetchEngagements(Continuation<? super kotlin.Unit> continuation);

    Object loadEngagementIds(Continuation continuation);

    Object clearEngagements(Continuation<? super Boolean> continuation);

    void registerListener(EngagementPayload executablePayload);

    Object syncEngagements(boolean force, Continuation continuation);

    abstract class EngagementSourceDefaults {
        // Bit 1 of defaultsMask means "force" was omitted and defaults to false.
        public static Object syncEngagements(EngagementSource engagementSource, boolean force, Continuation continuation, int defaultsMask, Object superMarker) {
            // A non-null superMarker stands for a super call with default arguments, which this
            // path refuses by throwing.
            if (superMarker == null) {
                return engagementSource.syncEngagements((defaultsMask & 1) != 0 ? false : force, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: syncEngagements");
        }
    }
}
