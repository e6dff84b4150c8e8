/*
 * Declares the operations on stored OAuth token rows, keyed by ZUID and token type; TokenDao_Impl
 * implements them.
 */
package com.zoho.accounts.zohoaccounts.database;

import java.util.List;

public interface TokenDao {
    void insert(TokenTable token);
    void delete(TokenTable token);
    void update(String zuid, String scopes, String type, String token, long expMillis);
    void deleteAllOf(String zuid);
    List<TokenTable> getAll();
    TokenTable get(String zuid, String type);

}
