/*
 * Holds one stored token with its type, scopes and absolute expiry in epoch milliseconds, and
 * answers expiry questions against the current clock. The constructors cover a bare token, a token
 * with account id and extra data, and an "AT" token with a redirect URI.
 */
package com.zoho.accounts.zohoaccounts;

public class TokenInfo {

    protected String scopes;
    protected String token;
    protected String tokenType;
    protected long validUpto;
    protected String accountId;
    private String redirectUri = "";
    private String extra = "";

    protected TokenInfo(String token, long validUpto, String scopes, String tokenType) {
        this.scopes = scopes;
        this.token = token;
        this.validUpto = validUpto;
        this.tokenType = tokenType;
    }

    private boolean isAccessToken() {
        return tokenType.equals("AT");
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Positive while the token is still valid, and negative once validUpto has passed.
     */
    long getTimeUntilExpiry() {
        return validUpto - System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }

    long getValidUpto() {
        return validUpto;
    }

    /**
     * Only "AT" tokens can be near expiry. The margin is 420,000 ms (7 minutes) with cacheNavTime
     * and 60,000 ms otherwise; for example, a token valid for 5 more minutes is near expiry only
     * with the flag set.
     */
    boolean isNearExpiry(boolean cacheNavTime) {
        return isAccessToken() && ((validUpto - (cacheNavTime ? 420000L : 60000L)) < System.currentTimeMillis());
    }

    @Override
    public String toString() {
        return
                "Scopes='" + scopes + "'\n"
                        + ", Token='" + token + "'\n"
                        + ", Type='" + tokenType + "'\n"
                        + ", ValidUpto=" + validUpto;
    }
    protected TokenInfo(String token, long validUpto, String scopes, String tokenType, String accountId, String extra) {
        this.token = token;
        this.validUpto = validUpto;
        this.scopes = scopes;
        this.tokenType = tokenType;
        this.accountId = accountId;
        this.extra = extra;
    }


    protected TokenInfo(String token, String scopes, String redirectUri, long validUpto) {
        this(token, validUpto, scopes, "AT");
        this.redirectUri = redirectUri;
    }


}
