package com.zoho.applock;

/**
 * Thrown by KeyStoreCipher when the key store key can no longer be used, as after a change of the
 * device lock.
 */
public class KeyStoreKeyCorruptedException extends Exception {

    public KeyStoreKeyCorruptedException(String message, Throwable cause) {
        super(message, cause);
    }
}
