package com.zoho.accounts.zohoaccounts

/**
 * Enum representing the different countries supported by the accounts SDK.
 *
 * @property [code] An internal value that does not need to be used directly.
 */
enum class CountryCode(private val code: String) {
    /**
     * Each code string equals its constant's name and is readable only inside the enum.
     */
    COM("COM"),
    CN("CN"),
    UAE("UAE")
}
