package com.zoho.desk.platform.binder.core.action;

/**
 * Receives the input events of a classic screen. recordId is the unique id of the pattern holding
 * the field, fieldName the item's key.
 */
public interface ZPlatformInputActionBridge {

    default void onTextChange(String recordId, String fieldName, String text) {
    }

    default void onTextSubmit(String recordId, String fieldName, String text) {
    }

    default void onFocusChange(String recordId, String fieldName, boolean hasFocus) {
    }

    default void onCheckedChange(String recordId, String fieldName, boolean isChecked) {
    }

    default void onPageSelected(String recordId, String fieldName, int position) {
    }

    default void onWebContentLoaded(String recordId, String fieldName) {
    }
}
