package com.zoho.desk.platform.binder.core.data

import android.graphics.drawable.Drawable
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge
import com.zoho.desk.platform.binder.core.ZPlatformMapDataBridge
import com.zoho.desk.platform.binder.core.ZPlatformWebViewDataBridge

/**
 * The values a binder gives one item (by key) of a pattern: text, image, visibility, colour,
 * accessibility, and the bridges of nested lists, maps and web views. The setters return this
 * item, so calls can be chained.
 */
class ZPlatformViewData(val key: String) {

    var uniqueId: String? = null
    var patternKey: String? = null

    @set:JvmName("updateIsHide")
    var isHide: Boolean = false

    var hide: Boolean
        @JvmName("hideValue") get() = isHide
        @JvmName("updateHideValue") set(value) {
            isHide = value
        }

    /** Whether the bound view takes input; views are enabled unless the binder says otherwise. */
    var isEnabled: Boolean = true

    @set:JvmName("updateDataColor")
    var dataColor: Int? = null

    @set:JvmName("updateConditionalValue")
    var conditionalValue: String? = null

    @set:JvmName("updateMaxCharacter")
    var maxCharacter: Int? = null

    var dataValue: DataValue? = null
    var imageValue: ImageValue? = null
    var accessibilityValue: AccessibilityValue? = null
    var listDataValue: ListDataValue? = null
    var mapDataValue: MapDataValue? = null
    var mapComponentValue: MapComponentValue? = null

    @set:JvmName("updateWebViewDataBridge")
    var webViewDataBridge: ZPlatformWebViewDataBridge? = null

    /**
     * data is the text shown; placeHolderData the hint; rawData any other value the view takes
     * (a checked state, a date, a bundle).
     */
    fun setData(data: String? = null, placeHolderData: String? = null, rawData: Any? = null): ZPlatformViewData {
        dataValue = DataValue(data, placeHolderData, rawData)
        return this
    }

    /**
     * placeHolderText is drawn while no image is shown (initials); drawable is the icon or the
     * placeholder image; photoURL is loaded over it; rawData carries anything else (a bitmap,
     * a uri, a cache signature).
     */
    fun setImageData(
        placeHolderText: String? = null,
        drawable: Drawable? = null,
        photoURL: String? = null,
        rawData: Any? = null
    ): ZPlatformViewData {
        imageValue = ImageValue(placeHolderText, drawable, photoURL, rawData)
        return this
    }

    fun setBasicAccessibilityData(
        contentDescription: String? = null,
        isHapticFeedbackEnabled: Boolean? = null,
        accessibilityStatus: AccessibilityStatus = AccessibilityStatus.ENABLE_ACCESSIBILITY
    ): ZPlatformViewData {
        accessibilityValue = AccessibilityValue(
            contentDescription, isHapticFeedbackEnabled, accessibilityStatus,
            accessibilityValue?.isKeyboardNavigationCluster ?: false,
            accessibilityValue?.isScreenReaderFocusable ?: false
        )
        return this
    }

    fun setHide(hide: Boolean): ZPlatformViewData {
        isHide = hide
        return this
    }

    fun setDataColor(color: Int?): ZPlatformViewData {
        dataColor = color
        return this
    }

    fun setConditionalValue(value: String?): ZPlatformViewData {
        conditionalValue = value
        return this
    }

    fun setMaxCharacter(maxCharacter: Int?): ZPlatformViewData {
        this.maxCharacter = maxCharacter
        return this
    }

    /**
     * The bridge fills the nested list; data is handed to the list as it is.
     */
    fun setListDataBridge(listDataBridge: ZPlatformListDataBridge?, data: Any? = null): ZPlatformViewData {
        listDataValue = ListDataValue(listDataBridge, data)
        return this
    }

    fun setMapDataBridge(mapDataBridge: ZPlatformMapDataBridge?, data: ArrayList<ZPlatformContentPatternData>? = null): ZPlatformViewData {
        mapDataValue = MapDataValue(mapDataBridge, data)
        return this
    }

    /**
     * Builds size coordinates (a marker, or the points of a line) by calling builder once for
     * each index; coordinates that lack a latitude or longitude are left out.
     */
    fun setMapData(size: Int = 1, builder: Coordinate.CoordinateBuilder.(Int) -> Unit): ZPlatformViewData {
        val coordinates = ArrayList<Coordinate>()
        for (index in 0 until size) {
            Coordinate.CoordinateBuilder().apply { builder(index) }.build()?.let { coordinates.add(it) }
        }
        mapComponentValue = MapComponentValue(coordinates)
        return this
    }

    fun setWebViewDataBridge(webViewDataBridge: ZPlatformWebViewDataBridge?): ZPlatformViewData {
        this.webViewDataBridge = webViewDataBridge
        return this
    }

    class DataValue(val data: String?, val placeHolderData: String?, val rawData: Any?)

    class ImageValue(val placeHolderText: String?, val placeHolderIcon: Drawable?, val photoURL: String?, val rawData: Any?) {
        val drawable: Drawable? get() = placeHolderIcon
    }

    class AccessibilityValue(
        val contentDescription: String?,
        val isHapticFeedbackEnabled: Boolean?,
        val accessibilityStatus: AccessibilityStatus,
        val isKeyboardNavigationCluster: Boolean,
        val isScreenReaderFocusable: Boolean
    )

    enum class AccessibilityStatus {
        ENABLE_ACCESSIBILITY,
        DISABLE_ACCESSIBILITY,
        DISABLE_ACCESSIBILITY_FOR_DESCENDANTS
    }

    class ListDataValue(val listDataBridge: ZPlatformListDataBridge?, val data: Any?)

    class MapDataValue(val mapDataBridge: ZPlatformMapDataBridge?, val data: ArrayList<ZPlatformContentPatternData>?)

    class MapComponentValue(val coordinates: List<Coordinate>)

    class Coordinate(val latitude: Double?, val longitude: Double?) {

        class CoordinateBuilder {
            @set:JvmName("updateLatitude")
            var latitude: Double? = null

            @set:JvmName("updateLongitude")
            var longitude: Double? = null

            fun setLatitude(latitude: Double?): CoordinateBuilder {
                this.latitude = latitude
                return this
            }

            fun setLongitude(longitude: Double?): CoordinateBuilder {
                this.longitude = longitude
                return this
            }

            /**
             * Null until both latitude and longitude are set.
             */
            fun build(): Coordinate? {
                val lat = latitude ?: return null
                val lng = longitude ?: return null
                return Coordinate(lat, lng)
            }
        }
    }
}
