package com.zoho.zanalytics;

/**
 * Records an exception that the app caught, stored like a crash and sent with the next sync when
 * the current user agreed to send crashes.
 */
public class ZAnalyticsNonFatal {

    public static void setNonFatalException(Throwable throwable) {
        if (throwable == null || Singleton.engine == null || Utils.getContext() == null
                || !ZAnalytics.getCrashReportingStatusForCurrentUser()) {
            return;
        }
        try {
            Crash nonFatal = new Crash();
            nonFatal.setStackTrace(StackTraceBuilder.getStackTrace(throwable));
            nonFatal.setScreenname(Utils.getCurrentActivity() != null ? Utils.getCurrentActivity().getClass().getCanonicalName() : "");
            nonFatal.setHappendat(Utils.getCurrentTimeInMilli());
            nonFatal.setIssue(throwable.getMessage() != null ? throwable.getMessage() : "");
            nonFatal.setOrientation(Utils.getOrientation());
            nonFatal.setPackagename(Utils.getContext().getPackageName());
            nonFatal.setUid(UInfoProcessor.getUInfoId());
            DataWrapper.addNonFatal(nonFatal);
        } catch (Exception e) {
            Utils.printError(e.getMessage());
        }
    }
}
