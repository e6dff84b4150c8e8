package com.zoho.accounts.zohoaccounts;

/**
 * Wrapper class for oauth Token Object Internal Use only
 */
class InternalIAMToken {
    static final String TYPE_ACCESS_TOKEN = "AT";
    static final String TYPE_REFRESH_TOKEN = "RT";
    static final String TYPE_CLIENT_SECRET = "CS";
    protected String scopes, token, type = TYPE_ACCESS_TOKEN;
    /**
     * Absolute time in epoch milliseconds, compared against System.currentTimeMillis().
     */
    protected long validUpto = -1;

    protected InternalIAMToken(String token, long validUpTo, String scopes) {
        this(token, validUpTo, scopes, TYPE_ACCESS_TOKEN);
    }

    protected InternalIAMToken(String token, long validUpTo, String scopes, String type) {
        this.scopes = scopes;
        this.token = token;
        this.validUpto = validUpTo;
        this.type = type;
    }


    @Override
    public String toString() {
        return "Scopes='" + scopes + '\'' +
                "\n, Token='" + token + '\'' +
                "\n, Type='" + type + '\'' +
                "\n, ValidUpto=" + validUpto;
    }

    private boolean isAccessToken() {
        // type must be non-null. A null type passed to the four-argument constructor makes this
        // throw.
        return type.equals(TYPE_ACCESS_TOKEN);
    }

    /**
     * @return return Token string
     */
    public String getToken() {
        return token;
    }

    long getValidUpto() {
        return validUpto;
    }

    /**
     * @return No of Milli seconds remaining for the Token to Expire
     */
    long getMillisRemaining() {
        // Negative once validUpto has passed.
        return validUpto - System.currentTimeMillis();
    }

    /**
     * @param shouldRefreshEarly - define it should return as Expired even before actual Expiry
     * @return Is token Expired
     */
    boolean hasExpired(boolean shouldRefreshEarly) {
        // 7 minutes buffer when refreshing early
        long validityTimeBuffer = shouldRefreshEarly ? 420000L : 0;
        // Only access tokens ever report expiry; refresh tokens and client secrets always return
        // false. With early refresh, a token valid until T counts as expired from T - 420000 ms,
        // i.e. 7 minutes before.
        return isAccessToken() && validUpto - validityTimeBuffer < System.currentTimeMillis();
    }

    /**
     * @return Scopes associated with that token
     */
    public String getScopes() {
        return scopes;
    }

}
