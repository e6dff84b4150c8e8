/*
 * Contract to look up, insert and delete token refresh records by ZUID and reason.
 */
package app.midatia;

import com.zoho.accounts.zohoaccounts.TokenRefreshInfo;

public interface RefreshInfoDao {

    TokenRefreshInfo getRefreshInfo(String zuid, String reason);

    void insert(TokenRefreshInfo refreshInfo);

    void deleteByZuid(String zuid);

}
