/*
 * Gives the platform SDK what it needs to show the geolocation screens: a binder for each screen,
 * a theme colour palette and the UI description data. prepareBinder picks a new binder by screen
 * id. prepareThemeColorPalette reads the light or dark palette from the ZDMarketPlace singleton
 * and copies its set colours into the builder through addPaletteColors. prepareUIData opens the
 * bundled asset and reports the result through exactly one of its two callbacks. The action
 * listener and font hooks just return the interface defaults.
 */
package app.geo

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import app.bottomsheet.BottomSheetDetailBridge
import com.zoho.desk.marketplace.agentfilter.AgentFilterBridge
import com.zoho.desk.marketplace.agentfilter.AgentFilterDataBridge
import com.zoho.desk.marketplace.extension.geolocalization.ZDGeoExtensionColorPalette
import com.zoho.desk.marketplace.extension.geolocalization.ZDMarketPlace
import com.zoho.desk.marketplace.extension.geolocalization.ui.providers.home.ZDHomePageBinder
import com.zoho.desk.marketplace.extension.geolocalization.ui.providers.locationsharing.ZDLocationSharingBottomSheetBinder
import com.zoho.desk.platform.binder.core.data.ZPlatformThemeColorPalette
import com.zoho.desk.platform.binder.core.util.ZPBaseBinder
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.navigation.ZPlatformOnActionListener
import com.zoho.desk.platform.sdk.provider.ZPlatformDataProvider
import com.zoho.desk.platform.sdk.util.ZPUIData
import java.io.InputStream

class GeoDataProvider(private val context: Context) : ZPlatformDataProvider {

    /**
     * Asset read by prepareUIData, which opens it again on every call.
     */
    private val assetName = "GEO.dat"

    /**
     * Returns the interface default unchanged.
     */
    override fun prepareActionListener(): ZPlatformOnActionListener {
        return super.prepareActionListener()
    }

    override fun prepareBinder(
        screenRId: String,
        screenType: ZPlatformUIProtoConstants.ZPScreenType,
        module: String,
        data: Bundle?
    ): ZPBaseBinder? {
        // Only screenRId is used here; screenType, module and data are ignored. Each call builds a
        // new binder with the stored context. An unknown id returns null, so no binder is given
        // for that screen.
        return when (screenRId) {
            "geoLocationAlertScreen" -> {
                BottomSheetDetailBridge(context)
            }
            "shareLocationBottomSheet" -> {
                ZDLocationSharingBottomSheetBinder(context)
            }
            "updateFilterBottomSheet" -> {
                AgentFilterDataBridge(context)
            }
            "filterAgentsBottomSheet" -> {
                AgentFilterBridge(context)
            }
            "geoHomeScreen" -> {
                ZDHomePageBinder(context)
            }
            else -> null
        }
    }

    /**
     * Returns the interface default font for every weight.
     */
    override fun prepareFont(fontType: ZPlatformUIProtoConstants.ZPFontWeightType?): Typeface? {
        return super.prepareFont(fontType)
    }

    /**
     * Copies each non-null colour of the palette into the builder under a fixed key, converting it
     * with toInt. Colours that are null are left out, so the built palette has no entry for them.
     */
    private fun addPaletteColors(
        palette: ZDGeoExtensionColorPalette?,
        themeColorPaletteBuilder: ZPlatformThemeColorPalette.Builder
    ) {
        // A null palette adds nothing, and the caller then builds an empty palette.
        palette ?: return
        palette.colorPrimary?.let {
            themeColorPaletteBuilder.add("colorPrimary", it.toInt())
        }
        palette.textButtonPrimary?.let {
            themeColorPaletteBuilder.add("textButtonPrimary", it.toInt())
        }
        palette.colorStaticPrimary?.let{
            themeColorPaletteBuilder.add("colorStaticPrimary", it.toInt())
        }
        palette.colorOnStaticPrimary?.let{
            themeColorPaletteBuilder.add("colorOnStaticPrimary", it.toInt())
        }
        palette.colorStaticSecondary?.let {
            themeColorPaletteBuilder.add("colorStaticSecondary", it.toInt())
        }
        palette.colorOnStaticSecondary?.let{
            themeColorPaletteBuilder.add("colorOnStaticSecondary", it.toInt())
        }
        // The two timing-button colours are stored under keys that differ from their property
        // names: "selectedButtonColor" and "unSelectedButtonColor".
        palette.timingButtonSelectedStateColor?.let {
            themeColorPaletteBuilder.add("selectedButtonColor", it.toInt())
        }
        palette.timingButtonUnSelectedStateColor?.let {
            themeColorPaletteBuilder.add("unSelectedButtonColor", it.toInt())
        }
        palette.textButtonPositive?.let {
            themeColorPaletteBuilder.add("textButtonPositive", it.toInt())
        }
        palette.textButtonNegative?.let {
            themeColorPaletteBuilder.add("textButtonNegative", it.toInt())
        }
        palette.textPrimary?.let{
            themeColorPaletteBuilder.add("textPrimary", it.toInt())
        }
        palette.textSecondary?.let {
            themeColorPaletteBuilder.add("textSecondary", it.toInt())
        }
        palette.textPrimaryInverse?.let {
            themeColorPaletteBuilder.add("textPrimaryInverse", it.toInt())
        }
        palette.checkBoxSelectedState?.let {
            themeColorPaletteBuilder.add("checkBoxSelectedState", it.toInt())
        }
        palette.checkBoxUnSelectedState?.let {
            themeColorPaletteBuilder.add("checkBoxUnSelectedState", it.toInt())
        }
        palette.switchButtonBackground?.let {
            themeColorPaletteBuilder.add("switchButtonBackground", it.toInt())
        }
        palette.switchButtonTint?.let {
            themeColorPaletteBuilder.add("switchButtonTint", it.toInt())
        }

    }
    /**
     * Both palettes are fetched, but only the one matching isDarkMode is copied into the builder.
     */
    override fun prepareThemeColorPalette(isDarkMode: Boolean): ZPlatformThemeColorPalette {
        val themeColorPaletteBuilder = ZPlatformThemeColorPalette.Builder()
        val lightExtensionColorPalette = ZDMarketPlace.getInstance().lightColorPalette
        val darkExtensionColorPalette = ZDMarketPlace.getInstance().darkColorPalette

        if (isDarkMode) {
            addPaletteColors(darkExtensionColorPalette, themeColorPaletteBuilder)
        } else {
            addPaletteColors(lightExtensionColorPalette, themeColorPaletteBuilder)
        }

        return themeColorPaletteBuilder.build()
    }

    override fun prepareUIData(
        onSuccess: (ZPUIData) -> Unit,
        onFail: () -> Unit
    ) {
        // Stays null if the asset cannot be opened, and that is what sends control to onFail
        // below.
        var zpUIDataInputStream: ZPUIData.InputStream? = null
        try {
            // Any exception from opening the asset is caught below. The opened stream is not
            // closed in this method.
            val inputStream = context.assets.open(assetName)
            val geoDatInputStreamList: List<InputStream> = listOf(inputStream)

            zpUIDataInputStream = ZPUIData.InputStream(
                geoDatInputStreamList
            )
        } catch (e: Exception) {
            // no GEO app file found; falls through to onFail
        }

        // onSuccess returns Unit, which is not null, so the elvis branch never runs after a
        // success. Exactly one callback fires on each call.
        zpUIDataInputStream?.let {
            onSuccess(it)
        } ?: onFail()
    }
}
