/*
 * Volley request that reuses TicketDetailThreadsRequest for method, URL, listeners, name and
 * params, and adds a feature-flag header and a priority chosen by the caller. getHeaders rebuilds
 * the headers on every call from encryptedData and the fragment's current orgId.
 */
package app.compose;

import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;

import com.zoho.support.volley.TicketDetailThreadsRequest;
import compose.ComposeFragment;
import payload.crypt.EncryptedData;

import java.util.Map;

public class FeatureFlagRequest extends TicketDetailThreadsRequest {
    final EncryptedData encryptedData;
    final ComposeFragment composeFragment;
    final Request.Priority priority;

    public FeatureFlagRequest(ComposeFragment composeFragment, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String requestName, Bundle params, EncryptedData encryptedData, Request.Priority priority) {
        super(method, url, listener, errorListener, requestName, params);
        this.composeFragment = composeFragment;
        this.encryptedData = encryptedData;
        this.priority = priority;
    }

    @Override
    public Map getHeaders() throws AuthFailureError {
        // The extra entry goes in after buildHeaders returns, so it replaces any featureFlags
        // value already in that map. The returned map must be mutable, or put throws.
        Map<String, String> headers = TicketDetailsPresenter.buildHeaders(encryptedData, composeFragment.orgId);
        headers.put("featureFlags", "truncateContent");
        return headers;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }
}
