/*
 * A builder callback that copies one location detail's latitude and longitude, as doubles, into a
 * map coordinate builder.
 */
package agent.location

import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDLocationDetail
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

/**
 * Sets a map coordinate from the given location detail.
 */
class MapCoordinateSetter(
    private val detail: ZDLocationDetail
): (ZPlatformViewData.Coordinate.CoordinateBuilder, Int) -> Unit {
    /**
     * The index is ignored, so every coordinate built with this setter gets the same position.
     */
    override fun invoke(builder: ZPlatformViewData.Coordinate.CoordinateBuilder, index: Int) {
        builder.latitude = detail.latitude.toDouble()
        builder.longitude = detail.longitude.toDouble()
    }
}
