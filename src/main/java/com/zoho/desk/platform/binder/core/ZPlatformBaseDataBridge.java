package com.zoho.desk.platform.binder.core;

import android.os.Bundle;

import com.zoho.desk.platform.binder.core.action.ZPlatformActionBridge;
import com.zoho.desk.platform.binder.core.action.ZPlatformInputActionBridge;
import com.zoho.desk.platform.binder.core.action.ZPlatformUtilityBridge;
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformPermissionResult;
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;
import com.zoho.desk.platform.binder.core.util.ZPBaseBinder;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * What every classic screen asks its data bridge. Each bind call gets the items of one segment or
 * pattern, sets their values, and returns them.
 */
public interface ZPlatformBaseDataBridge extends ZPBaseBinder, ZPlatformActionBridge,
        ZPlatformUtilityBridge, ZPlatformInputActionBridge {

    default ArrayList<ZPlatformViewData> bindTopNavigation(ArrayList<ZPlatformViewData> items) {
        return items;
    }

    default ArrayList<ZPlatformViewData> bindBottomNavigation(ArrayList<ZPlatformViewData> items) {
        return items;
    }

    default ArrayList<ZPlatformViewData> bindSearch(ArrayList<ZPlatformViewData> items) {
        return items;
    }

    default ArrayList<ZPlatformViewData> bindDataError(ZPUIStateType uiStateType, ArrayList<ZPlatformViewData> items) {
        return items;
    }

    default ArrayList<ZPlatformViewData> bindItems(ZPlatformContentPatternData data, ArrayList<ZPlatformViewData> items) {
        return items;
    }

    /**
     * A result sent to a request key that this bridge subscribed to.
     */
    default void onResultData(String requestKey, Bundle data) {
    }

    /**
     * Data handed to the screen that the next navigation opens.
     */
    default Bundle passData() {
        return null;
    }

    /**
     * Null lets the screen go back. Otherwise first tells whether the screen closes, and second,
     * when set, is a result (request key, data) sent before it closes.
     */
    default Pair<Boolean, Pair<String, Bundle>> onBackPressed() {
        return null;
    }

    default void onCheckPermissionsResult(List<ZPlatformPermissionResult> permissionsResult) {
    }

    default void onRequestPermissionsResult(List<ZPlatformPermissionResult> permissionsResult) {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    /**
     * The screen shows again after the screen above it was popped.
     */
    default void resumeFromBackStack() {
    }
}
