/*
 * Suspending wrapper returning whatever accounts.loadUser yields for the given user.
 */
package com.zoho.accounts.zohoaccounts

internal suspend fun loadUserTask(accounts: AccountsManager, user: IamUser): AuthToken? = accounts.loadUser(user)
