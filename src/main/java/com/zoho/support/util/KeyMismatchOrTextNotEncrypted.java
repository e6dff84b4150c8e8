/*
 * Checked exception that wraps an underlying throwable together with a message.
 */
package com.zoho.support.util;

public final class KeyMismatchOrTextNotEncrypted extends Exception
{
    public KeyMismatchOrTextNotEncrypted(String message, Throwable throwable)
    {
        super(message, throwable);
    }
}
