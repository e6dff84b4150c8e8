package com.zoho.desk.platform.sdk.ui.classic.mapview

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

/**
 * Told when the map of a PlatformMapView is ready.
 */
interface MapListener {
    fun onMapReady() {}
}

/**
 * Builds the info window of a marker: its id, the key of the pattern item that drew it, and the
 * data given with showInfoWindow.
 */
internal interface InfoWindowProvider {
    fun createInfoWindow(id: String, tag: String, infoWindowPatternData: ZPlatformContentPatternData): View?
}

/**
 * Kept on each marker's tag: the record it belongs to, the key of the item that drew it, and the
 * data of its info window.
 */
internal class MarkerData(val id: String, val key: String) {
    var infoData: ZPlatformContentPatternData? = null
}

/**
 * A map that takes markers and lines before it is ready, and adds them once it is.
 */
class PlatformMapView(context: Context) : MapView(context) {

    var googleMap: GoogleMap? = null
        private set

    internal val markers = ArrayList<Marker>()

    /**
     * Markers waiting for the map, by the key of the item that drew them.
     */
    internal val pendingMarkers = HashMap<String, ArrayList<MarkerOptions>>()
    internal val polylines = ArrayList<Polyline>()

    /**
     * Lines waiting for the map, by record id.
     */
    internal val pendingPolylines = HashMap<String, PolylineOptions>()

    /**
     * Asked for before the map was ready: show the user's location once it is.
     */
    internal var hasMyLocation = false

    private var mapListener: MapListener? = null
    private var infoWindowProvider: InfoWindowProvider? = null

    fun setMapListener(listener: MapListener?) {
        mapListener = listener
    }

    internal fun setInfoWindowAdapter(provider: InfoWindowProvider?) {
        infoWindowProvider = provider
    }

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        getMapAsync { map ->
            googleMap = map
            map.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                override fun getInfoWindow(marker: Marker): View? = null

                override fun getInfoContents(marker: Marker): View? {
                    val data = marker.tag as? MarkerData ?: return null
                    val infoData = data.infoData ?: return null
                    return infoWindowProvider?.createInfoWindow(data.id, data.key, infoData)
                }
            })
            pendingMarkers.forEach { (key, options) -> options.forEach { addMarker(it, key) } }
            pendingMarkers.clear()
            pendingPolylines.forEach { (recordId, options) ->
                map.addPolyline(options).also { it.tag = recordId; polylines.add(it) }
            }
            pendingPolylines.clear()
            if (hasMyLocation) map.isMyLocationEnabled = true
            mapListener?.onMapReady()
        }
    }

    /**
     * Adds the marker now, or keeps it until the map is ready. key is the item that drew it.
     */
    internal fun addMarker(options: MarkerOptions, key: String) {
        val map = googleMap
        if (map == null) {
            pendingMarkers.getOrPut(key) { ArrayList() }.add(options)
            return
        }
        map.addMarker(options)?.let { marker ->
            marker.tag = MarkerData(options.snippet ?: "", key)
            markers.add(marker)
        }
    }
}

/**
 * The record id that a marker or line was added for.
 */
internal fun Marker.getMarkerId(): String? = (tag as? MarkerData)?.id

internal fun Marker.removeMarker() = remove()

internal fun MarkerOptions.getPendingMarkerId(): String? = snippet

internal fun Polyline.getPolylineId(): String? = tag as? String

internal fun Polyline.removePolyline() = remove()
