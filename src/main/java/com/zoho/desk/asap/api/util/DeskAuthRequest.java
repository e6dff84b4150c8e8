package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.repositorys.AuthorizationRequester;

/**
 * Holds the portal URL and id, redirect URI and client credentials, and asks the IAM client of
 * ZohoDeskAPIImpl.instance for tokens. That instance must already be set.
 */
public final class DeskAuthRequest implements AuthorizationRequester {
    public final String portalUrl;
    public final String redirectUri;
    public final String clientId;
    public final String portalId;
    public final String clientSecret;

    /**
     * This differs from requestDefaultToken only in the last argument: the caller's string instead
     * of "ZohoSupport". Keep the two scope lists identical.
     */
    public final void requestTokenForScope(String serviceName) {
        ZohoDeskAPIImpl.instance.iamClient.initialize(this.portalUrl, this.redirectUri, this.clientId, this.clientSecret, this.portalId, "ZohoSupport.articles.ALL,ZohoSupport.tickets.ALL,ZohoSupport.basic.ALL,ZohoSupport.settings.ALL,Desk.Search.READ,Desk.community.ALL,ZohoIM.basic.ALL,ZohoSupport.zwafencryption.CREATE,AAAserver.profile.read", serviceName);
    }

    public final void requestDefaultToken() {
        ZohoDeskAPIImpl.instance.iamClient.initialize(this.portalUrl, this.redirectUri, this.clientId, this.clientSecret, this.portalId, "ZohoSupport.articles.ALL,ZohoSupport.tickets.ALL,ZohoSupport.basic.ALL,ZohoSupport.settings.ALL,Desk.Search.READ,Desk.community.ALL,ZohoIM.basic.ALL,ZohoSupport.zwafencryption.CREATE,AAAserver.profile.read", "ZohoSupport");
    }

    /**
     * The fourth argument is clientSecret and the fifth is portalId, which is not the order the
     * fields are declared in.
     */
    public DeskAuthRequest(String portalUrl, String redirectUri, String clientId, String clientSecret, String portalId) {
        this.portalUrl = portalUrl;
        this.redirectUri = redirectUri;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.portalId = portalId;
    }
}
