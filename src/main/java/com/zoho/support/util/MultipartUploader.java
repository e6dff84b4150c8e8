package com.zoho.support.util;

import java.io.IOException;

/**
 * A multipart upload to the desk API for one portal: the request carries the portal's orgId
 * header, and cancel() (from MultipartUtil) stops it from another thread.
 */
public class MultipartUploader extends MultipartUtil {

    public MultipartUploader(String requestURL, boolean sendFeedbackHeader, String orgId) throws IOException {
        super(requestURL, "UTF-8", sendFeedbackHeader, orgId);
    }
}
