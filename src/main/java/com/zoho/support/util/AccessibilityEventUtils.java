/*
 * Wraps AccessibilityEvent construction so that callers get a new event of the given type.
 */
package com.zoho.support.util;

import android.view.accessibility.AccessibilityEvent;

public abstract class AccessibilityEventUtils {

    public static AccessibilityEvent createEvent(int eventType) {
        return new AccessibilityEvent(eventType);
    }
}
