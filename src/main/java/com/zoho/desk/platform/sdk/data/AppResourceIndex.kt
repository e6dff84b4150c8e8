/*
 * Builds lookup tables over a ZPApp once at construction: screens, UI states, patterns,
 * navigations, conditional styles and animations keyed by their uid or state, light and dark color
 * tables converted to color ints, font styles by uid, and the distinct font weights. Each builder
 * walks one proto list, and when two entries share a key the later one replaces the earlier value.
 * The six tables up to animations become null when their source list is empty, while colors, font
 * styles and weights stay non-null and may be empty.
 */
package com.zoho.desk.platform.sdk.data

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAnimationPattern
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPApp
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPColorRGB
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPConditionalStyle
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPFontStyle
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPNavigation
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPPattern
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPScreen
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPSegment
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

internal class AppResourceIndex(app: ZPApp) {

    companion object {

        /**
         * Animations keyed by animationUid; null rather than an empty map when the app defines
         * none.
         */
        private fun mapDataByUid(app: ZPApp): HashMap<String, ZPAnimationPattern>? {

            val mutableMapOfValue: HashMap<String, ZPAnimationPattern> = hashMapOf()

            app.animationsList.forEach {

                mutableMapOfValue[it.animationUid] = it

            }

            return if (mutableMapOfValue.isNotEmpty()) {

                mutableMapOfValue

            } else null

        }

        /**
         * Conditional styles keyed by uid, null when the app has none.
         */
        private fun conditionalStylesByUid(app: ZPApp): HashMap<String, ZPConditionalStyle>? {

            val mutableMapOfValue: HashMap<String, ZPConditionalStyle> = hashMapOf()

            app.conditionalStylesList.forEach {

                mutableMapOfValue[it.uid] = it

            }

            return if (mutableMapOfValue.isNotEmpty()) {

                mutableMapOfValue

            } else null

        }

        /**
         * LinkedHashMap keeps the proto's order of screens; a repeated uid keeps its first
         * position but takes the later screen.
         */
        private fun screensByUid(app: ZPApp): LinkedHashMap<String, ZPScreen>? {

            val mutableMapOfValue: LinkedHashMap<String, ZPScreen> = linkedMapOf()

            app.screensList.forEach {

                mutableMapOfValue[it.uid] = it

            }

            return if (mutableMapOfValue.isNotEmpty()) {

                mutableMapOfValue

            } else null

        }

        /**
         * Unlike the other uid tables, returns an empty map instead of null, so fontStyles is
         * never null.
         */
        private fun fontStylesByUid(app: ZPApp): HashMap<String, ZPFontStyle> {

            val mutableMapOfValue: HashMap<String, ZPFontStyle> = hashMapOf()

            app.fontStylesList.forEach {

                mutableMapOfValue[it.fontStyleUid] = it

            }

            return mutableMapOfValue

        }

        /**
         * Converts each proto color to an ARGB int under its colorUid, keeping rUid alongside it.
         */
        private fun colorsByUid(list: List<ZPColorRGB>): HashMap<String, ColorValue> {

            val mutableMapOfValue: HashMap<String, ColorValue> = hashMapOf()

            list.forEach {

                mutableMapOfValue[it.colorUid] = ColorValue(
                    it.rUid, if (it.a == 1.0F) {
                        Color.rgb(
                            it.r, it.g, it.b
                        )
                    } else ColorUtils.setAlphaComponent(
                        Color.rgb(
                            it.r, it.g, it.b
                        ), (it.a * 255).toInt()
                    )
                )

            }

            return mutableMapOfValue

        }

        /**
         * Collects each distinct fontWeight once, in the order first seen; weights 400, 700, 400
         * give [400, 700].
         */
        private fun extractFontWeights(app: ZPApp): ArrayList<Int> {

            val weightsList = arrayListOf<Int>()

            app.fontStylesList.forEach {

                if (!weightsList.contains(it.fontWeight)) {

                    weightsList.add(it.fontWeight)

                }

            }

            return weightsList

        }

        private fun navigationsByUid(app: ZPApp): LinkedHashMap<String, ZPNavigation>? {

            val mutableMapOfValue: LinkedHashMap<String, ZPNavigation> = linkedMapOf()

            app.navigationsList.forEach {

                mutableMapOfValue[it.navigationUid] = it

            }

            return if (mutableMapOfValue.isNotEmpty()) {

                mutableMapOfValue

            } else null

        }

        private fun uiPatternsByUid(app: ZPApp): LinkedHashMap<String, ZPPattern>? {

            val mutableMapOfValue: LinkedHashMap<String, ZPPattern> = linkedMapOf()

            app.uiPatternsList.forEach {

                mutableMapOfValue[it.patternUid] = it

            }

            return if (mutableMapOfValue.isNotEmpty()) {

                mutableMapOfValue

            } else null

        }

        /**
         * Maps each UI state type to its container segment; a repeated state keeps the last
         * segment.
         */
        private fun uiStatesById(app: ZPApp): LinkedHashMap<ZPUIStateType, ZPSegment>? {

            val mutableMapOfValue: LinkedHashMap<ZPUIStateType, ZPSegment> = linkedMapOf()

            app.uiStatesList.forEach {

                mutableMapOfValue[it.uiState] = it.containerSegment

            }

            return if (mutableMapOfValue.isNotEmpty()) {

                mutableMapOfValue

            } else null

        }

    }

    /**
     * The nullable tables are null only when the app's matching list is empty.
     */
    val screens: LinkedHashMap<String, ZPScreen>?

    val uiStates: LinkedHashMap<ZPUIStateType, ZPSegment>?

    val uiPatterns: LinkedHashMap<String, ZPPattern>?

    val navigations: LinkedHashMap<String, ZPNavigation>?

    val conditionalStyles: HashMap<String, ZPConditionalStyle>?

    val animations: HashMap<String, ZPAnimationPattern>?

    val lightColors: HashMap<String, ColorValue>

    val darkColors: HashMap<String, ColorValue>

    val fontStyles: HashMap<String, ZPFontStyle>

    val fontWeights: ArrayList<Int>

    /**
     * Each table is built once from the app passed in; none is refreshed later by this class.
     */
    init {

        screens = screensByUid(app)

        uiStates = uiStatesById(app)

        uiPatterns = uiPatternsByUid(app)

        navigations = navigationsByUid(app)

        conditionalStyles = conditionalStylesByUid(app)

        animations = mapDataByUid(app)

        lightColors = colorsByUid(app.lightColorsList)

        darkColors = colorsByUid(app.darkColorsList)

        fontStyles = fontStylesByUid(app)

        fontWeights = extractFontWeights(app)

    }

}
