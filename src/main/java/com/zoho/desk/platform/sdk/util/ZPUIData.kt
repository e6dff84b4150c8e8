package com.zoho.desk.platform.sdk.util

/**
 * The app's UI definition files, as streams or as bytes, that a data provider hands to the SDK.
 */
sealed class ZPUIData {
    class InputStream(val data: List<java.io.InputStream>) : ZPUIData()
    class ByteArray(val data: List<kotlin.ByteArray>) : ZPUIData()
}
