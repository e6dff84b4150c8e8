/*
 * Builds a fresh AuthToken carrying the invalid_authtoken error code; never null.
 */
package com.zoho.accounts.zohoaccounts

internal suspend fun invalidTokenResult(): AuthToken? = AuthToken(IAMErrorCodes.invalid_authtoken)
