/*
 * Gives a component screen's binder the screen's arguments, saved state, view-model scope and
 * vibrator. It can also refresh the whole screen or one segment, check or request permissions,
 * move focus, show toasts and UI states, and exchange results with other screens by request key.
 */
package com.zoho.desk.platform.binder.core.handlers;

import android.os.Bundle;
import android.os.Vibrator;

import com.zoho.desk.platform.binder.core.ZPUIState;
import com.zoho.desk.platform.binder.core.data.ZPFocusDirection;
import com.zoho.desk.platform.binder.core.data.ZPlatformPermissionResult;
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

/**
 * Handler of a component screen.
 */
public interface ZPScreenHandler extends ZPBaseHandler {

    Bundle getArguments();

    Bundle getSavedInstanceState();

    Vibrator getVibrator(Integer amplitude);

    CoroutineScope getViewModelScope();

    /**
     * Narrower than refresh(): only the given segment is refreshed.
     */
    void refresh(ZPScreenSegmentType segment);

    /**
     * The outcome is a list of ZPlatformPermissionResult passed to permissionsResult rather than
     * returned.
     */
    void checkPermissions(String[] permissions, Function1<? super List<ZPlatformPermissionResult>, Unit> permissionsResult);

    void requestPermissions(String[] permissions, Function1<? super List<ZPlatformPermissionResult>, Unit> permissionsResult);

    void moveFocus(ZPFocusDirection focusDirection);

    /**
     * Follows the screen's pass-on action.
     */
    void passOn();

    void setResult(String requestKey, Bundle data);

    void setUIState(ZPUIState uiState);

    void showToast(String message);

    void subscribeForResult(String requestKey);

    void triggerHapticFeedback(int effect, int platformConstant);
}
