/*
 * Builds a new AuthToken carrying the scope_already_enhanced error code.
 */
package com.zoho.accounts.zohoaccounts

internal suspend fun scopeAlreadyEnhancedResult(): AuthToken = AuthToken(IAMErrorCodes.scope_already_enhanced)
