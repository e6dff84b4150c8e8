/*
 * Forwards the response of its HCPrefTask owner's call to hcPrefCallback: onException on error,
 * and onHCPrefDownloaded with the result cast to ZDPHCPreferences on success.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ZDPHCPreferences;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class HCPreferencesHandler extends RetrofitResponseCallback {
    public final HCPrefTask owner;

    @Override
    public final void onRequestError(final ZDPortalException exception) {
        owner.hcPrefCallback.onException(exception);
    }

    @Override
    public final void onSuccess(Object result) {
        // A result of another type throws ClassCastException here and never reaches the callback.
        final ZDPHCPreferences preferences = (ZDPHCPreferences)result;
        owner.hcPrefCallback.onHCPrefDownloaded(preferences);
    }

    public HCPreferencesHandler(final HCPrefTask owner) {
        super();
        this.owner = owner;
    }
}
