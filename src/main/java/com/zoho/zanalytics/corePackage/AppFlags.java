package com.zoho.zanalytics.corePackage;

/**
 * Process-wide state of the app as the lifecycle monitor sees it.
 */
class AppFlags {

    /** Started minus stopped activities. */
    static int totalActivityCount = 0;
    static boolean appBackgroundFlag = false;
    /** Set when an engine starts; cleared once the first start has been handled. */
    static boolean appFirstStarted = false;
}
