package com.zoho.accounts.zohoaccounts.database;

/**
 * One row of IAMOAuthTokens: a token of one type ("RT", "AT", ...) of the user ZUID.
 */
public class TokenTable {
    public String ZUID;
    public String token;
    public String scopes;
    public long expiry;
    public String type;
}
