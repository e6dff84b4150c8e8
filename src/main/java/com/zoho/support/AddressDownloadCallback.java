/*
 * Finishes the reply-address step of the download screen: when the department fetch returns,
 * progress moves to 90 and the signature download starts for the listener's org.
 */
package com.zoho.support;

import app.base.ErrorResult;
import app.callbacks2.AbstractProgressCallback;

import com.zoho.support.util.Preferences;

class AddressDownloadCallback extends AbstractProgressCallback {
    final AddressDownloadListener listener;

    AddressDownloadCallback(AddressDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Object result) {
        onAddressDownloaded((Preferences) result);
    }

    public void onAddressDownloaded(Preferences prefs) {
        listener.activity.updateProgress(90);
        listener.activity.startOrgService(listener.orgId);
    }

    @Override
    public void onError(ErrorResult error) {
        // An error takes the same path as a result, so a failed fetch does not stall the chain.
        onAddressDownloaded(null);
    }
}
