package com.zoho.desk.platform.binder.core.action;

import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData;

/**
 * Receives the actions (taps, long presses, swipes) performed on a classic screen.
 */
public interface ZPlatformActionBridge {

    /**
     * actionKey names the action; data is the pattern it was performed on, null for items outside
     * a list.
     */
    default void doPerform(String actionKey, ZPlatformPatternData data) {
    }
}
