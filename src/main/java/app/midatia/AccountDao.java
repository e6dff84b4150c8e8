/*
 * Declares lookups, inserts, updates and deletes for account entities by zuid or name, plus bulk
 * reads of all accounts, active accounts, or those matching a list of zuids.
 */
package app.midatia;

import com.zoho.accounts.zohoaccounts.AccountEntity;

import java.util.List;

public interface AccountDao {

    AccountEntity findAccount(String zuid);

    AccountEntity findAccountByName(String name);

    List<AccountEntity> getAll();

    void insertAccount(AccountEntity account);

    void updateAccount(AccountEntity account);

    void updateAccountToken(String zuid, String token);

    void deleteAccount(String zuid);

    List<AccountEntity> getActiveAccounts();

    List<AccountEntity> filterAccounts(List<String> zuid);
}
