/*
 * Passes a token through, substituting a scope_enhancement_failed error token for null.
 */
package com.zoho.accounts.zohoaccounts

internal suspend fun fallbackToken(token: AuthToken?): AuthToken = token ?: AuthToken(IAMErrorCodes.scope_enhancement_failed)
