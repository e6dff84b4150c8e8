/*
 * Logout callback used by the add-portal screen's sign-out action; it holds that activity, but
 * both callbacks do nothing.
 */
package com.zoho.support.addportal;

import app.support.session.SessionHelper;

class LogoutListener implements SessionHelper.LogoutListener {

    final AddPortal addPortal;

    LogoutListener(AddPortal addPortal) {
        this.addPortal = addPortal;
    }
    @Override
    public void onLogoutStart() {

    }

    @Override
    public void onLogoutSuccess() {

    }
}
