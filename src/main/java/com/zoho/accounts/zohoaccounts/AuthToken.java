package com.zoho.accounts.zohoaccounts;

import java.util.HashMap;

/**
 * Result of an authentication request: the token, its expiry and its status.
 */
public final class AuthToken {

    private final String token;
    private final long   expiresIn;
    private final IAMErrorCodes status;
    private String tokenSecret;
    private String accountId;
    private String scopes = "";

    // ── Constructors ──────────────────────────────────────────────────────────

    public AuthToken(String token, long expiresIn) {
        // A known expiry implies a usable token, so the status defaults to OK.
        this(token, expiresIn, IAMErrorCodes.OK);
    }

    public AuthToken(String token, IAMErrorCodes status) {
        // -1 means no expiry is known. This is used with error statuses, where the token may be
        // absent.
        this(token, -1, status);
    }

    public AuthToken(IAMErrorCodes status) {
        this(null, -1, status);
    }

    public AuthToken(String token, long expiresIn, IAMErrorCodes status) {
        this.token     = token;
        this.expiresIn = expiresIn;
        this.status    = status;
    }

    // ── TokenInfo converters ──────────────────────────────────────────────────

    /**
     * Construct from a TokenInfo.
     * Sets {@code status = OK} when a token is present, {@code invalid_authtoken} when null.
     */
    public AuthToken(TokenInfo tokenInfo) {
        this.token     = tokenInfo.getToken();
        // This is the remaining lifetime in milliseconds (validUpto minus now). It is negative
        // once the token has expired.
        this.expiresIn = tokenInfo.getTimeUntilExpiry();
        this.accountId = tokenInfo.accountId;
        // Status depends only on whether a token string exists. An expired but non-null token
        // still gets OK.
        this.status    = (this.token != null) ? IAMErrorCodes.OK : IAMErrorCodes.invalid_authtoken;
        this.scopes = tokenInfo.getExtra();
    }

    /**
     * Construct from a TokenInfo with an adjusted {@code expiresIn}.
     *
     * @param tokenInfo       source token
     * @param cacheNav        flag passed to the expiry adjustment
     * @param equalsAccountId account ID to store
     */
    public AuthToken(TokenInfo tokenInfo, Boolean cacheNav, String equalsAccountId) {
        this.token     = tokenInfo.getToken();
        // The expiry goes through adjustExpiry with cacheNav. The account ID comes from the
        // argument, not from tokenInfo.
        this.expiresIn = AccountLookup.adjustExpiry(tokenInfo.getTimeUntilExpiry(), cacheNav);
        this.accountId = equalsAccountId;
        this.status    = (this.token != null) ? IAMErrorCodes.OK : IAMErrorCodes.invalid_authtoken;
        this.scopes = tokenInfo.getExtra();
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public long getExpiresIn() { return expiresIn; }

    public IAMErrorCodes getStatus() { return status; }

    public String getToken() { return token; }

    public String getAccountId() { return accountId; }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String toString() {
        return "token='" + token + ", expiresIn=" + expiresIn + ", status=" + status;
    }

    public HashMap buildHeaders(){
        HashMap headers = new HashMap<>();
        // X-MDM-Token is added only when an MDM token is configured and builds without error.
        // Authorization is always set, whatever the status.
        String mdmToken = AuthHelper.createMdmToken(true);
        if(mdmToken != null){
            headers.put("X-MDM-Token", mdmToken);
        }
        headers.put("Authorization", "Zoho-oauthtoken " + this.getToken());
        return headers;
    }
}
