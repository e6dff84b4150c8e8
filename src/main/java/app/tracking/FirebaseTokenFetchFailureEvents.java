/*
 * Names three failure kinds, each a string ending in -firebase_token_fetch_failure, and returns
 * them through getters on INSTANCE.
 */
package app.tracking;

public final class FirebaseTokenFetchFailureEvents {

    private FirebaseTokenFetchFailureEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String authError = "fis_auth_error-firebase_token_fetch_failure";

    public final String getAuthError() {
        return authError;
    }

    private static String serviceNotAvailable = "service_not_available-firebase_token_fetch_failure";

    public final String getServiceNotAvailable() {
        return serviceNotAvailable;
    }

    /**
     * Its others prefix marks it as the generic entry beside the two specific ones above.
     */
    private static String others = "others-firebase_token_fetch_failure";

    public final String getOthers() {
        return others;
    }

    public static final FirebaseTokenFetchFailureEvents INSTANCE = new FirebaseTokenFetchFailureEvents();
}
