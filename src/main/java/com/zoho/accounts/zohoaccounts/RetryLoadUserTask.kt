/*
 * Same direct delegation to accounts.loadUser, exposed under a retry-specific name.
 */
package com.zoho.accounts.zohoaccounts

internal suspend fun retryLoadUserTask(accounts: AccountsManager, user: IamUser): AuthToken? = accounts.loadUser(user)
