package app.locale2;

import android.content.Context;

import com.zoho.support.module.settings.SignOutHelper;
import com.zoho.support.util.ViewUtils;

import app.analytics.model.ZennonixUserInfo;

/**
 * Methods with empty bodies do nothing; only four change app state.
 */
public class AppLockListener implements ZennonixUserInfo {

    private final Context context;

    public AppLockListener(Context context) {
        this.context = context;
    }

    @Override
    public void getAppVersionId() {

    }

    @Override
    public void getZennonixOrgId() {

    }

    /**
     * The argument is ignored; this always ends in sign-out through setRowId.
     */
    @Override
    public void setZennonixUserId(int arg0) {
        setRowId(1);
    }

    @Override
    public void isFromOldSDK() {

    }

    @Override
    public void getOrgId() {
        // Clears the app lock flag, which isCurrent sets back to true.
        ViewUtils.setAppBoolean("isAppLockEnabled", false);
    }

    @Override
    public void setRowId(int arg0) {
        // The argument is ignored; every call signs out.
        new SignOutHelper(context).signOut();
    }

    @Override
    public void setUserId(int arg0) {

    }

    @Override
    public void isCurrent() {
        ViewUtils.setAppBoolean("isAppLockEnabled", true);
    }

    @Override
    public void isCustomerTracked() {

    }

    @Override
    public void setZennonixOrgId() {

    }

    @Override
    public void setZennonixUserIdValue(int arg0) {

    }
}
