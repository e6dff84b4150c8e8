/*
 * Supplies feedback diagnostics, a log file and an attachment layout flag.
 */
package com.zoho.support.module.settings.feedback;

import java.io.File;

import org.json.JSONObject;

public interface FeedbackListener {
    JSONObject getAdditionalDetails();
    File getLogFile();
    Boolean isGridLayoutInAttachment();
}
