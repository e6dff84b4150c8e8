package com.zoho.applock;

/**
 * Thrown by KeyStoreCipher when decryption with a given key is asked for and no key was given.
 */
public class DefaultKeyIsNullException extends RuntimeException {

    public DefaultKeyIsNullException(String message) {
        super(message);
    }
}
