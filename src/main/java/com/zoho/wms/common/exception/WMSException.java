/*
 * A checked exception whose localized message is the raw text unless formatting is enabled, in
 * which case MessageFormat fills the placeholders from formatArgs; the constructor shown turns
 * formatting off.
 */
package com.zoho.wms.common.exception;

import java.text.MessageFormat;

public class WMSException extends Exception {
    private String message;
    private String[] formatArgs;
    private boolean formatEnabled;

    public WMSException(String message) {
        super(message);
        this.message = message;
        this.formatEnabled = false;
    }

    public String getLocalizedMessage() {
        if (this.formatEnabled) {
            return MessageFormat.format(this.message, this.formatArgs);
        }
        return this.message;
    }
}
