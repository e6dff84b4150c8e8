package com.zoho.wms.common.exception;

/** A failure to talk to the messaging server (bad connection settings, a send that could not go out). */
public class WMSCommunicationException extends WMSException {
    public WMSCommunicationException(String message) {
        super(message);
    }
}
