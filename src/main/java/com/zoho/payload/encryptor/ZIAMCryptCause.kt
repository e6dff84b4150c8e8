package com.zoho.payload.encryptor

/** Why a payload encryption step failed (carried by payload.crypt.CryptException). */
enum class ZIAMCryptCause {
    KEY_GENERATION_ERROR,
    HEADER_DECRYPTION_ERROR,
    DECRYPTION_ERROR,
    NETWORK_ON_MAIN_THREAD,
}
