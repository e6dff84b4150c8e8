package com.zoho.accounts.zohoaccounts

/**
 * Enum representing the different environment types supported by the accounts SDK.
 * Indicates what environment to use for the SDK, live or local server.
 */
enum class EnvironmentType {
    /**
     * Declaration order fixes the ordinals: LIVE is 0, LOCAL is 1.
     */
    LIVE,LOCAL
}
