/*
 * Looks up a maps key for an org and desk, then uses it to fetch a route between two points, an
 * address for a point, or coordinates for a text query. Route and address lookups both fetch the
 * key first and make the second request only when the key succeeds. Any key or request error is
 * copied into the returned ResponseData's exception. Route results are decoded from the first
 * route's overview polyline into drawable pattern entries, paired with the first leg's distance
 * and duration text. A last helper turns a timestamp into relative time text.
 */
package app.directions

import android.content.Context
import android.text.format.DateUtils
import app.common.utils.awaitCallback
import app.desk.GeocodingRepository
import app.desk.MapKeyRepository
import app.desk.RouteRequest
import app.response.ResponseData
import com.google.android.gms.maps.model.LatLng
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import polyline.PolylineDecoder

/**
 * Manages spatial relations and polyline generation for routing.
 */
class RouteRepository(
    private val googleRepo: GeocodingRepository,
    private val extensionRepo: MapKeyRepository
) {

    /**
     * Returns distance text, duration text and the line patterns to draw. If there is no route, no
     * overview polyline, or the polyline decodes to no points, neither response nor exception is
     * assigned here.
     */
    suspend fun loadRoutePatterns(
        orgId: String,
        deskId: String,
        startCoord: LatLng,
        destCoord: LatLng,
        persistingId: String
    ): ResponseData<Triple<String, String, MutableList<ZPlatformContentPatternData>>> {

        val outcome = ResponseData<Triple<String, String, MutableList<ZPlatformContentPatternData>>>()
        val activePatterns = mutableListOf<ZPlatformContentPatternData>()

        val keyOutcome = extensionRepo.fetchMapApiKey(orgId, deskId)

        keyOutcome.onSuccess({ mapsKey ->
            val routeRequest = RouteRequest(
                origin = Pair(startCoord.latitude, startCoord.longitude),
                destination = Pair(destCoord.latitude, destCoord.longitude),
                key = mapsKey
            )

            // The request carries both points as latitude and longitude pairs plus the fetched
            // key.
            val pathResult = awaitCallback(routeRequest)

            pathResult.onSuccess({ dirData ->
                val overviewPolyline = dirData.routes?.getOrNull(0)?.overviewPolyline

                overviewPolyline?.let { polyline ->
                    val decodedPath = PolylineDecoder.decode(polyline.points)

                    // Later entries read the first and last decoded points, so they are built only
                    // when at least one point exists.
                    if (decodedPath.isNotEmpty()) {
                        // Outer and inner route lines
                        activePatterns.add(
                            ZPlatformContentPatternData(
                                "${persistingId}_outer",
                                decodedPath,
                                "agentToTicketRouteOuter"
                            )
                        )
                        // Same id and path as the entry above; only the style name differs.
                        activePatterns.add(
                            ZPlatformContentPatternData(
                                "${persistingId}_outer",
                                decodedPath,
                                "agentToTicketRoute"
                            )
                        )

                        // Bridge start/end gaps
                        activePatterns.add(
                            ZPlatformContentPatternData(
                                "${persistingId}_missing_start",
                                listOf(LatLng(startCoord.latitude, startCoord.longitude), decodedPath.getOrNull(0)),
                                "secondaryRoute"
                            )
                        )
                        // Joins the destination to the last decoded point; for a five point path
                        // that is index 4, which exists because the path is non-empty.
                        activePatterns.add(
                            ZPlatformContentPatternData(
                                "${persistingId}_missing_end",
                                listOf(LatLng(destCoord.latitude, destCoord.longitude), decodedPath.getOrNull(decodedPath.size - 1)),
                                "secondaryRoute"
                            )
                        )

                        // Package final data
                        val primaryLeg = dirData.routes?.getOrNull(0)?.legs?.getOrNull(0)
                        // Only the first leg of the first route supplies the text, so a route with
                        // no legs still yields its patterns, with empty distance and duration
                        // strings.
                        val output = if (primaryLeg != null) {
                            Triple(primaryLeg.distance.text, primaryLeg.duration.text, activePatterns)
                        } else {
                            Triple("", "", activePatterns)
                        }

                        outcome.response = output
                    }
                }
            }, onError = { err ->
                outcome.exception = err
            })
        }, onError = { keyErr ->
            outcome.exception = keyErr
        })

        return outcome
    }

    /**
     * Resolves a point to address text with the same key-first pattern as route loading, so a key
     * error and an address error both land in exception.
     */
    suspend fun resolveLocationName(
        orgId: String,
        deskId: String,
        target: LatLng
    ): ResponseData<String> {
        val outcome = ResponseData<String>()

        val keyOutcome = extensionRepo.fetchMapApiKey(orgId, deskId)
        keyOutcome.onSuccess({ mapsKey ->
            val nameOutcome = googleRepo.fetchFormattedAddress(
                pair = Pair(target.latitude, target.longitude),
                apiKey = mapsKey
            )
            nameOutcome.onSuccess({ name ->
                outcome.response = name
            }, onError = { err ->
                outcome.exception = err
            })
        }, onError = { err ->
            outcome.exception = err
        })

        return outcome
    }

    suspend fun resolveCoordinates(
        orgId: String,
        deskId: String,
        query: String
    ): Pair<Double, Double>? {
        // A missing key gives null. Unlike the other lookups, the error behind a null key or null
        // coordinates is not passed on.
        val key = extensionRepo.fetchMapApiKey(orgId, deskId).response ?: return null
        return googleRepo.fetchCoordinates(query, key).response
    }

    /**
     * Measures from the device's current clock with one minute resolution, so a timestamp three
     * minutes in the past gives text such as "3 minutes ago".
     */
    fun toRelativeUpdateText(context: Context, millis: Long): String =
        DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
}
