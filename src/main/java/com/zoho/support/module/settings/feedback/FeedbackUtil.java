/*
 * Holds one FeedbackListener in a static field shared by the whole process, plus the bundle keys
 * that FeedbackAsyncLoader reads its two flags from.
 */
package com.zoho.support.module.settings.feedback;

public class FeedbackUtil {
    /**
     * Null until setListener is called; getListener returns it without a check.
     */
    static FeedbackListener listener;
    public static final String SEND_DIAGNOSTIC_DETAILS_PERMISSION = "isUserPermitToSendDiagnosisDetails";
    public static final String SEND_SYSTEM_LOGS = "sendSystemLogs";

    public static FeedbackListener getListener() {
        return listener;
    }

    public static void setListener(FeedbackListener listener) {
        FeedbackUtil.listener = listener;
    }
}
