/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.zoho.support.util;

public final class DefaultKeyIsNullException extends Exception
{
    public DefaultKeyIsNullException(String message)
    {
        super(message);
    }
}
