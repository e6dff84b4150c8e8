package com.zoho.support.util;

/**
 * A host told when a popup opens and closes (ContactsDetailsActivity dims its content meanwhile).
 */
public interface PopUpListener {
    void popupOpened();

    void popupClosed();
}
