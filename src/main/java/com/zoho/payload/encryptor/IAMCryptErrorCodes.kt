package com.zoho.payload.encryptor

/** The outcomes of a key handshake that are not a fresh server key (talremex.ErrorData.error). */
@Suppress("EnumEntryName")
enum class IAMCryptErrorCodes {
    client_public_key_expired,
    keystore_not_available,
    valid_client_public_key,
    handshake_failrue,
}
