package com.zoho.desk.platform.sdk.ui.classic

import android.graphics.Typeface
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPFontWeightType

/**
 * The Typeface style for a font weight number: bold for semibold and heavier, null (keep the
 * current style) otherwise.
 */
internal fun Int.getAndroidWeight(): Int? = when (ZPFontWeightType.forNumber(this)) {
    ZPFontWeightType.semibold, ZPFontWeightType.bold, ZPFontWeightType.heavy, ZPFontWeightType.black -> Typeface.BOLD
    else -> null
}
