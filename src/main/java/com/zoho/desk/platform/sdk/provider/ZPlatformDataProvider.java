package com.zoho.desk.platform.sdk.provider;

import android.graphics.Typeface;
import android.os.Bundle;

import com.zoho.desk.platform.binder.core.data.ZPlatformThemeColorPalette;
import com.zoho.desk.platform.binder.core.util.ZPBaseBinder;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants;
import com.zoho.desk.platform.sdk.navigation.ZPlatformOnActionListener;
import com.zoho.desk.platform.sdk.util.ZPUIData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * What the host app gives an SDK instance: the UI definitions, a binder for each screen, fonts,
 * theme colours and an action listener.
 */
public interface ZPlatformDataProvider {

    /**
     * Hands the UI definition files to onSuccess, or calls onFail when there are none.
     */
    void prepareUIData(Function1<? super ZPUIData, Unit> onSuccess, Function0<Unit> onFail);

    /**
     * The binder (data bridge) of the screen with resource id screenRId; null shows it unbound.
     */
    ZPBaseBinder prepareBinder(String screenRId, ZPlatformUIProtoConstants.ZPScreenType screenType,
                               String module, Bundle bundle);

    default ZPlatformOnActionListener prepareActionListener() {
        return null;
    }

    /**
     * The typeface for a font weight; null keeps the system font.
     */
    default Typeface prepareFont(ZPlatformUIProtoConstants.ZPFontWeightType fontWeight) {
        return null;
    }

    /**
     * Colours that replace the UI definitions' own, keyed by colour resource id; null keeps them.
     */
    default ZPlatformThemeColorPalette prepareThemeColorPalette(boolean isDarkMode) {
        return null;
    }
}
