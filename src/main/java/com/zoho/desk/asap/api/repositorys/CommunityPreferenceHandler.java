/*
 * Completes a community-preference fetch by forwarding the outcome to the preferenceCallback of
 * its CommunityPreferencesTask. Exceptions reach onException, and the CommunityPreference response
 * reaches onCommunityPreferenceDownloaded.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityPreference;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class CommunityPreferenceHandler extends RetrofitResponseCallback<CommunityPreference> {
    public final CommunityPreferencesTask request;

    public CommunityPreferenceHandler(CommunityPreferencesTask request) {
        this.request = request;
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.preferenceCallback.onException(exception);
    }

    /**
     * The response is forwarded as received; no fields are checked before delivery.
     */
    @Override
    public final void onSuccess(CommunityPreference response) {
        request.preferenceCallback.onCommunityPreferenceDownloaded(response);
    }


}
