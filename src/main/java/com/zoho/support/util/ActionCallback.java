/*
 * Interface of four callbacks: title text, dismissal, onCancel2 and retry.
 */
package com.zoho.support.util;

public interface ActionCallback {
    void setTitleText(String titleText);

    void onDetailsDismissed();

    void onCancel2();

    void onRetry();
}
