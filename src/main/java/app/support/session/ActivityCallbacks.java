/*
 * Callback contract that reports readiness, a Bundle result, or an error code with a message.
 */
package app.support.session;

import android.os.Bundle;

public interface ActivityCallbacks {

    public abstract void onReady();
    public abstract void onResult(Bundle bundle);
    public abstract void onError(int errorCode, String errorMessage);
}
