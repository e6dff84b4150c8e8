package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.repositorys.AuthorizationRequester;

/**
 * Holds client credentials and an auth code, and asks the IAM client of ZohoDeskAPIImpl.instance
 * for tokens. That instance must already be set.
 */
public final class DeskAuthRequest implements AuthorizationRequester {
    public final String clientId;
    public final String clientSecret;
    public final String redirectUri;
    public final String serviceUrl;
    public final String authCode;

    /**
     * This differs from requestDefaultToken only in the last argument: the caller's string instead
     * of "ZohoSupport". Keep the two scope lists identical.
     */
    public final void requestTokenForScope(String serviceName) {
        ZohoDeskAPIImpl.instance.iamClient.initialize(this.clientId, this.clientSecret, this.redirectUri, this.authCode, this.serviceUrl, "ZohoSupport.articles.ALL,ZohoSupport.tickets.ALL,ZohoSupport.basic.ALL,ZohoSupport.settings.ALL,Desk.Search.READ,Desk.community.ALL,ZohoIM.basic.ALL,ZohoSupport.zwafencryption.CREATE,AAAserver.profile.read", serviceName);
    }

    public final void requestDefaultToken() {
        ZohoDeskAPIImpl.instance.iamClient.initialize(this.clientId, this.clientSecret, this.redirectUri, this.authCode, this.serviceUrl, "ZohoSupport.articles.ALL,ZohoSupport.tickets.ALL,ZohoSupport.basic.ALL,ZohoSupport.settings.ALL,Desk.Search.READ,Desk.community.ALL,ZohoIM.basic.ALL,ZohoSupport.zwafencryption.CREATE,AAAserver.profile.read", "ZohoSupport");
    }

    /**
     * The fourth argument is authCode and the fifth is serviceUrl, which is not the order the
     * fields are declared in.
     */
    public DeskAuthRequest(String str, String str2, String str3, String str4, String str5) {
        this.clientId = str;
        this.clientSecret = str2;
        this.redirectUri = str3;
        this.authCode = str4;
        this.serviceUrl = str5;
    }
}
