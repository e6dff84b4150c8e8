/*
 * Top-level helpers used across the app: Gson readers that return null instead of throwing, name
 * and string joiners, a coroutine bridge for callback APIs, request header setup, and resource
 * lookups. applyUiState fills the placeholder views of empty, network-error and data-error
 * screens, using getString and getDrawable for texts and images. The functions keep no shared
 * state and can be called in any order.
 */
package app.common.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.platform.ContinuationCallback
import app.response.ResponseData
import com.google.gson.JsonObject
import com.zoho.desk.marketplace.R
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDGAgent
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDLocationDetail
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.provider.utils.addHeaderParams
import com.zoho.desk.provider.utils.getFeatureFlags
import kotlin.coroutines.suspendCoroutine

fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? {
    return ContextCompat.getDrawable(context, id)
}

/**
 * A missing key gives null through the safe call, and a JSON null or nested object also gives null
 * because its getAsString throws UnsupportedOperationException; other exceptions still propagate.
 */
fun JsonObject.getStringOrNull(key: String): String? {
    return try {
        this.get(key)?.asString
    } catch (e: UnsupportedOperationException) {
        null
    }
}

/**
 * getAsJsonObject throws IllegalStateException for any non-object value, so a string, number or
 * JSON null under the key returns null, as does a missing key.
 */
fun JsonObject.getJsonObjectOrNull(key: String): JsonObject? {
    return try {
        this.get(key)?.asJsonObject
    } catch (e: IllegalStateException) {
        null
    }
}

/**
 * The caller stays suspended until the ContinuationCallback built here resumes cont; with
 * suspendCoroutine, resuming the same continuation twice throws IllegalStateException.
 */
suspend fun <T> awaitCallback(block: (ContinuationCallback<T>) -> Unit): ResponseData<T> = suspendCoroutine { cont ->
    block(ContinuationCallback(ResponseData(), cont))
}

fun ZDGAgent.getAgentFullName(): String {
    val firstName = this.firstName
    val lastName = this.lastName
    var fullName = ""

    // Blank parts are skipped, so firstName "Ann" and lastName "Lee" give "Ann Lee", and two blank
    // names give an empty string.
    if (!firstName.isNullOrBlank()) {
        fullName += firstName
        fullName += " "
    }
    if (!lastName.isNullOrBlank()) {
        fullName += lastName
    }
    return fullName
}

fun String.getAppName(): String {
    // The third dot-separated part is taken, so "x.y.z" gives "z", while "x.y" or a string with no
    // dot falls back to "com".
    return if (this.contains(".")) {
        val componentStrings = this.split(".")
        if (componentStrings.size > 2) {
            componentStrings[2]
        } else {
            "com"
        }
    } else {
        "com"
    }
}

/**
 * Only null and empty count as missing, so a whitespace-only string is kept; for example ("Ann",
 * null) gives "Ann" and ("Ann", "Lee") gives "Ann Lee".
 */
fun joinNonEmpty(s1: String?, s2: String?): String {
    return when {
        !s1.isNullOrEmpty() && !s2.isNullOrEmpty() -> "$s1 $s2"
        !s1.isNullOrEmpty() -> s1
        !s2.isNullOrEmpty() -> s2
        else -> ""
    }
}

/**
 * The list is changed in place and the same instance is returned. Keys match case-sensitively, and
 * any other state type leaves every item untouched.
 */
fun applyUiState(
    context: Context,
    uiStateType: ZPlatformUIProtoConstants.ZPUIStateType,
    items: ArrayList<ZPlatformViewData>
): ArrayList<ZPlatformViewData> {
    when (uiStateType) {
        ZPlatformUIProtoConstants.ZPUIStateType.noData -> {
            items.forEach {
                with(it) {
                    when (key) {
                        "zpnodata" -> setData(getString(context, R.string.zd_marketplace_noData))
                        "zpnodatacontent" -> setData(getString(context, R.string.zd_marketplace_noDataContent))
                        "zpnodataimage" -> setImageData(
                            null,
                            getDrawable(context, R.drawable.ic_zplatform_no_data)
                        )
                    }
                }
            }
        }

        ZPlatformUIProtoConstants.ZPUIStateType.networkError -> {
            items.forEach {
                with(it) {
                    when (key) {
                        "zpNetworkErrorLabel" -> setData(getString(context, R.string.zd_marketplace_no_network_text))
                        "zpNetworkErrorContent" -> setData("")
                        "zpNetworkErrorImage" -> setImageData(
                            null,
                            getDrawable(context, R.drawable.zd_ic_no_network)
                        )
                    }
                }
            }
        }

        ZPlatformUIProtoConstants.ZPUIStateType.dataError -> {

            items.forEach {
                with(it) {
                    when (key) {
                        "zpDataErrorLabel" -> setData(getString(context, R.string.zd_marketplace_something_went_wrong))
                        "zpDataErrorContent" -> setData(getString(context, R.string.zd_marketplace_internet_error_detail_msg))
                        "zpDataErrorImage" -> setImageData(
                            null,
                            getDrawable(context, R.drawable.ic_zplatform_no_data)
                        )
                    }
                }
            }
        }

        else -> {
        }
    }
    return items
}

/**
 * clear runs before addAll, so passing the receiver itself as newElements leaves it empty.
 */
fun <T> ArrayList<T>.replaceAll(newElements: Collection<T>) {
    clear()
    addAll(newElements)
}

/**
 * The casts pass the same map object to the helpers declared on HashMap<String, Any>, not a copy.
 * getFeatureFlags is only called when sdkConfig is present.
 */
fun HashMap<String, String>.addHeaders(oAuthToken: String, actionHeaders: HashMap<String, String>?, orgId: String, sdkConfig: HashMap<String, String>? = null) {
    (this as HashMap<String, Any>).addHeaderParams(oAuthToken, actionHeaders, orgId)
    if (sdkConfig != null) {
        (sdkConfig as HashMap<String, Any>).getFeatureFlags(this as HashMap<String, Any>)
    }
}

fun ZDLocationDetail?.hasValidLocation(): Boolean {
    // Only checks for nulls, so any non-null coordinates and timestamp count, whatever their
    // values.
    return this != null && latitude != null && longitude != null && lastUpdatedTimeInMilliSeconds != null
}

/**
 * Resources.getString throws Resources.NotFoundException when the id has no string.
 */
fun getString(context: Context, @StringRes id: Int): String {
    return context.resources.getString(id)
}

fun getString2(context: Context, @StringRes id: Int): String = getString(context, id)

/**
 * Without this name, the extension and the top-level getString2 would have the same JVM signature.
 */
@JvmName("getString2Ext")
fun Context.getString2(@StringRes id: Int): String = getString(this, id)
