package com.zoho.desk.platform.binder.core.handlers;

import android.os.Bundle;

import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData;

/**
 * Given to a data bridge when it is initialized: lets it navigate, return results to the screen
 * that opened it, and close its own screen.
 */
public interface ZPlatformOnNavigationHandler {

    /**
     * Follows the action that was performed, with default navigation data.
     */
    void startNavigation();

    void startNavigation(ZPlatformNavigationData navigationData);

    void setResult(String requestKey, Bundle data);

    void setResultAndFinish(String requestKey, Bundle data);

    /**
     * Sends the result to the screen that holds this one (a pager or drawer host).
     */
    void setParentResult(String requestKey, Bundle data);

    /**
     * Results sent under requestKey come back through onResultData.
     */
    void subscribeForResult(String requestKey);

    void onBackPressed();

    void restartFragment();
}
