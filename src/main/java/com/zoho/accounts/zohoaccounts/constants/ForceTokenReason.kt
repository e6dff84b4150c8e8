package com.zoho.accounts.zohoaccounts.constants

/** Why a token refresh is forced; its name is recorded as the refresh's action. */
enum class ForceTokenReason {
    INVALID_OAUTH_TOKEN
}
