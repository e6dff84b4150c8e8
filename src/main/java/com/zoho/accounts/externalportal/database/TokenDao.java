/*
 * Declares token operations: a read keyed by portal alone, and deletes and partial updates keyed
 * by portal and ZUID.
 */
package com.zoho.accounts.externalportal.database;

public interface TokenDao {
    void insert(TokenTable user);

    void deleteByPortalAndZuid(String portalId, String zuid);

    TokenTable get(String portalId);

    void update(TokenTable token);

    void updateTokenDetails(String portalId, String zuid, String scopes, String accessToken, long expiry);

}
