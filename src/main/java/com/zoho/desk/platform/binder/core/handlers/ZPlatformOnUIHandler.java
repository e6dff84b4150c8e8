package com.zoho.desk.platform.binder.core.handlers;

import android.os.Bundle;
import android.os.Vibrator;

import androidx.lifecycle.LiveData;

import com.zoho.desk.platform.binder.core.data.ZPFocusDirection;
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

/**
 * What every screen handler offers its data bridge: render and update segments, show UI states,
 * messages and permission prompts, and reach the screen's scope and saved state.
 */
public interface ZPlatformOnUIHandler {

    void renderSegmentUI(ZPSegmentType segmentType);

    void updateSegmentItemUI(ZPSegmentType segmentType, ZPlatformViewData viewData);

    void updateSegmentItemUI(ZPSegmentType segmentType, List<ZPlatformViewData> viewDataList);

    /**
     * Shows the state in place of the content; flag asks for the retry/refresh control, message
     * replaces the state's own text.
     */
    void renderUIState(ZPUIStateType uiStateType, boolean flag, String message);

    default void renderUIState(ZPUIStateType uiStateType) {
        renderUIState(uiStateType, false, null);
    }

    void refresh();

    void showToast(String message);

    void requestFocusItemUI(String key);

    void moveFocus(ZPFocusDirection focusDirection);

    /** Locks or unlocks the screen's drawer (a DrawerLayout lock mode); screens without a drawer ignore it. */
    default void setDrawerLockMode(int lockMode) {
    }

    void checkPermissions(String[] permissions);

    void requestPermissions(String[] permissions);

    Vibrator getVibrator(Integer amplitude);

    void triggerHapticFeedback(int effect, int platformConstant);

    /**
     * The screen observes data for the lifetime of its view and passes each value to callback.
     */
    <T> void observeLiveData(LiveData<T> data, Function1<? super T, Unit> callback);

    Bundle getSavedInstanceState();

    CoroutineScope getViewModelScope();
}
