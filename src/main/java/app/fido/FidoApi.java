/*
 * Holds process-wide static FIDO registration objects: a client key, an Api built from that key
 * and a c_2 instance, and a b_2 instance. getClient creates a new FidoApiClient for each activity
 * passed to it.
 */
package app.fido;

import android.app.Activity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.fido.b_2;
import com.google.android.gms.internal.fido.c_2;

import fidoclient.FidoApiClient;

public abstract class FidoApi {

    public static final Api.ClientKey clientKey = new Api.ClientKey();
    public static final Api u2fApi = new Api(
            "Fido.U2F_ZERO_PARTY_API",
            new c_2(),
            clientKey
    );
    public static final b_2 u2fImpl = new b_2();

    public static FidoApiClient getClient(Activity activity) {
        return new FidoApiClient(activity);
    }
}
