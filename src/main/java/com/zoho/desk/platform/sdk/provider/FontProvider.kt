package com.zoho.desk.platform.sdk.provider

import android.graphics.Typeface
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPFontStyle
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPFontWeightType

/**
 * The app's font styles by uid, and the host's typeface for each font weight (ZPFontWeightType
 * number) they use, asked once when the data is read.
 */
internal class FontProvider(
    val fontStyles: HashMap<String, ZPFontStyle>,
    fontWeights: List<Int>,
    dataProvider: ZPlatformDataProvider
) {
    val typefaces: Map<Int, Typeface?> = fontWeights.associateWith { weight ->
        ZPFontWeightType.forNumber(weight)?.let { dataProvider.prepareFont(it) }
    }
}
