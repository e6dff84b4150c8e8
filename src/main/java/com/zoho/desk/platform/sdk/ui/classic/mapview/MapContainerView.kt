/*
 * Hosts a map view inside a vertical layout and rebuilds it each time new view data is bound.
 * bindData hands the data's map bridge a success callback, the UI handler and the navigation
 * handler. The success callback tears down any previous map view, creates a new one with a fresh
 * MapPatternBinder, and attaches the initial patterns. InfoWindowFactory and MapUIHandler hold
 * this container and read its current adapter and mapView on each call, so their work takes effect
 * only after that callback has run.
 */
package com.zoho.desk.platform.sdk.ui.classic.mapview

import android.content.Context
import android.widget.LinearLayout
import com.zoho.desk.platform.binder.core.ZPlatformMapDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyAccessibility
import com.zoho.desk.platform.sdk.ui.classic.createDefaultLayoutParams
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.classic.mapview.adapter.MapPatternBinder
import com.zoho.desk.platform.sdk.ui.viewmodel.NavigationHandlerImpl

internal class MapContainerView(context: Context, navigationHandler : NavigationHandlerImpl?,private val item: ZPlatformUIProto.ZPItem ,private val componentListener: ComponentBindingState) : LinearLayout(context) {

    private val navigationHandler: ZPlatformOnNavigationHandler? = navigationHandler
    /**
     * Replaced on every bindData and set to null when the data carries no bridge; onMapReady
     * forwards to whichever bridge is current.
     */
    private var dataBridge: ZPlatformMapDataBridge? = null
    /**
     * Rebuilt together with each new map view, and null until the first successful bridge
     * initialization.
     */
    internal var adapter: MapPatternBinder? = null

    init {
        layoutParams = createDefaultLayoutParams(item.itemSizeAttribute)
        orientation = VERTICAL
    }


    /**
     * Created once per container, so every rebuilt map view reuses the same listener and
     * info-window factory.
     */
    private val mapUIHandler = MapUIHandler(this)
    private val infoWindowFactory = InfoWindowFactory(this)
    private val mapListener = MapViewState(this)

    var mapView: PlatformMapView? = null


        fun bindData(recordId: String, data: ZPlatformViewData?) {
            dataBridge = data?.mapDataValue?.mapDataBridge
            dataBridge?.let { mapDataBridge ->
                mapDataBridge.initialize(
                    null,
                    {
                        val mapData = data?.mapDataValue?.data
                        // The old view is paused, stopped and destroyed before removal, so its
                        // lifecycle ends before the replacement starts.
                        mapView?.let { oldMapView ->
                            oldMapView.onPause()
                            oldMapView.onStop()
                            oldMapView.onDestroy()
                        }
                        removeAllViews()
                        mapView = PlatformMapView(context).also { mapView ->
                            mapView.layoutParams = mapView.createViewLayoutParams(item.itemSizeAttribute, mapView)
                            mapView.setMapListener(mapListener)
                            // Reads the field again, and the adapter is only created while a
                            // bridge is set; otherwise adapter keeps its previous value.
                            dataBridge?.let { mapDataBridge ->
                                adapter = MapPatternBinder(
                                    mapView,
                                    item,
                                    mapDataBridge,
                                    componentListener.copy()
                                );
                            }
                            }

                        // The new view runs create, start and resume before it is added, and then
                        // gets the shared info-window factory.
                        mapView?.let { mapView ->
                            mapView.onCreate(null)
                            mapView.onStart()
                            mapView.onResume()
                            componentListener.onFilterChanged?.invoke(mapView)
                            mapView.setInfoWindowAdapter(infoWindowFactory)
                        }
                        addView(mapView)
                        // An inline data list takes precedence, even when it is empty; only a null
                        // list makes the bridge supply the items through getMapItems.
                        mapData?.let {
                            it.forEach {
                                adapter?.attachPattern(it)
                            }
                        } ?: run {
                            dataBridge?.getMapItems { items ->
                                items.forEach {
                                    adapter?.attachPattern(it)
                                }
                            }
                        }
                    },
                    {
                        // Failure callback of the bridge's initialize.
                        onUiStateChanged()
                    },
                    mapUIHandler, navigationHandler
                )
            }
            // Accessibility is applied on every bind, even when no bridge is present and no map is
            // built.
            applyAccessibility(data?.accessibilityValue, ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility, false)
        }

    /**
     * The map bridge could not initialize: no map is shown.
     */
    fun onUiStateChanged() {
    }

    /**
     * Has no effect when the last bound data carried no bridge.
     */
    fun onMapReady() {
        dataBridge?.onMapReady()
    }

}
