package com.zoho.applock;

/**
 * Thrown by KeyStoreCipher when a text can't be decrypted: it was not encrypted, or with another key.
 */
public class KeyMismatchOrTextNotEncrypted extends Exception {

    public KeyMismatchOrTextNotEncrypted(String message, Throwable cause) {
        super(message, cause);
    }
}
