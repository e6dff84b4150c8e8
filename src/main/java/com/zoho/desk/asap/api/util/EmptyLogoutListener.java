/*
 * OnLogoutListener that ignores both logout success and failure, for logout calls whose outcome
 * needs no handling.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.accounts.externalportal.listeners.OnLogoutListener;

public final class EmptyLogoutListener implements OnLogoutListener {

    @Override
    public final void onLogoutSuccess() {
    }

    @Override
    public final void onLogoutFailure() {
    }
}
