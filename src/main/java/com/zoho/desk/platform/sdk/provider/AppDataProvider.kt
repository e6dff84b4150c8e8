package com.zoho.desk.platform.sdk.provider

import androidx.fragment.app.FragmentManager
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPApp
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPPattern
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPScreen
import com.zoho.desk.platform.sdk.data.AppResourceIndex
import com.zoho.desk.platform.sdk.navigation.NavigationController
import com.zoho.desk.platform.sdk.util.BinderCache

/**
 * Everything an SDK instance knows once its UI definitions are read: the indexed definitions, the
 * host's data provider, theme colours and fonts, the binders of the open screens, and where screens
 * are shown.
 */
class AppDataProvider internal constructor(
    val appId: String,
    app: ZPApp,
    val dataProvider: ZPlatformDataProvider
) {
    internal val screenUIDataProvider = AppResourceIndex(app)

    var fragmentManager: FragmentManager? = null
    var containerViewId: Int? = null
    var getFragmentManager: (() -> FragmentManager?)? = null

    val themeColorPalettes = ThemeColorPalettes(
        screenUIDataProvider.lightColors,
        screenUIDataProvider.darkColors
    ) { isDarkMode -> dataProvider.prepareThemeColorPalette(isDarkMode) }

    internal val fontProvider = FontProvider(screenUIDataProvider.fontStyles, screenUIDataProvider.fontWeights, dataProvider)

    internal val binderCache = BinderCache { screenRId, screenType, module, bundle ->
        dataProvider.prepareBinder(screenRId, screenType, module, bundle)
    }

    internal val navigationController = lazy { NavigationController(appId) }

    /**
     * The manager the host gives for its container, or the one set when the data was read.
     */
    fun provideFragmentManager(): FragmentManager? = getFragmentManager?.invoke() ?: fragmentManager

    /**
     * The screen with this uid, or else the one with this resource id.
     */
    fun findScreen(screenId: String): ZPScreen? =
        screenUIDataProvider.screens?.get(screenId) ?: getScreenByRUid(screenId)

    fun getScreenByRUid(rUid: String): ZPScreen? =
        screenUIDataProvider.screens?.values?.firstOrNull { it.rUid == rUid }

    fun getPattern(patternId: String): ZPPattern? = screenUIDataProvider.uiPatterns?.get(patternId)
}
