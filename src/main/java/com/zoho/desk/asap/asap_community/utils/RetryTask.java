package com.zoho.desk.asap.asap_community.utils;

/**
 * Work to run again once the help-centre sync has succeeded.
 */
public interface RetryTask {
    void retry();
}
