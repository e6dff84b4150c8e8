/*
 * Callback that DateTimePickerDialog invokes on dismiss and on Cancel.
 */
package com.zoho.support.component;

public interface DismissCallback {
    void onDismissed();
}
