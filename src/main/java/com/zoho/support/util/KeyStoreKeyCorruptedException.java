/*
 * Checked exception that keeps its message and its causing throwable for chained stack traces.
 */
package com.zoho.support.util;

public final class KeyStoreKeyCorruptedException extends Exception
{
    public KeyStoreKeyCorruptedException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
