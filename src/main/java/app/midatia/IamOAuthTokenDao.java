/*
 * Contract for storing, looking up, updating and deleting IAM OAuth token records by user ZUID and
 * token type, with a second update that also writes state.
 */
package app.midatia;

import java.util.List;

/**
 * Data Access Object (DAO) for IamOAuthToken
 */
public interface IamOAuthTokenDao {

    IamOAuthToken getToken(String zuid, String IAM);

    void insert(IamOAuthToken token);

    void deleteByZuid(String ZUID);

    void updateToken(String zuid, String scopes, String type, String token, long expiry, String apiDomain);

    void deleteByZuidAndType(String ZUID, String type);

    List<IamOAuthToken> getTokensByZuidAndType(String ZUID, String type);

    void updateTokenWithState(String zuid, String scopes, String type, String token, long expiry, String apiDomain, String state);
}
