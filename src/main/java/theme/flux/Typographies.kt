/*
 * Holds 34 Compose text styles and maps many shorter names onto them. Each style takes its size
 * and weight from DesignTokens values and sets letter spacing and line height as literal sp
 * values. The constructor parameters are the only stored state. Every alias property and
 * no-argument function below reads one of them at the moment it is called, so a Typographies built
 * with other styles changes what all its aliases return. createTypographies starts from the
 * defaults and rebuilds the whole set in another font family, keeping every other attribute.
 */
package theme.flux

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import com.zoho.fluxcompose.DesignTokens

/**
 * Within one size step the styles share the size token, letter spacing and line height, and differ
 * only in the weight token: Regular takes textStyleMedium, Medium takes textStyleSmall, Semibold
 * takes textStyleCaption and Bold takes textStyleOverline. For example, all four Label2xSmall
 * styles use spacingLarge with 0.22sp spacing and a 14.3sp line height. Because this is a data
 * class, equals, hashCode and copy cover only the 34 constructor styles, and the aliases in the
 * body take no part in them.
 */
data class Typographies(
    val typographyAndroidLabel2xSmallRegular: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingLarge,
        fontWeight = DesignTokens.textStyleMedium,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.22f, TextUnitType.Sp),
        lineHeight = TextUnit(14.3f, TextUnitType.Sp)
    ),
    val typographyAndroidLabel2xSmallMedium: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingLarge,
        fontWeight = DesignTokens.textStyleSmall,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.22f, TextUnitType.Sp),
        lineHeight = TextUnit(14.3f, TextUnitType.Sp)
    ),
    val typographyAndroidLabel2xSmallSemibold: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingLarge,
        fontWeight = DesignTokens.textStyleCaption,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.22f, TextUnitType.Sp),
        lineHeight = TextUnit(14.3f, TextUnitType.Sp)
    ),
    val typographyAndroidLabel2xSmallBold: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingLarge,
        fontWeight = DesignTokens.textStyleOverline,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.22f, TextUnitType.Sp),
        lineHeight = TextUnit(14.3f, TextUnitType.Sp)
    ),
    val typographyAndroidLabelXSmallRegular: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXLarge,
        fontWeight = DesignTokens.textStyleMedium,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.12f, TextUnitType.Sp),
        lineHeight = TextUnit(15.6f, TextUnitType.Sp)
    ),
    val typographyAndroidLabelXSmallMedium: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXLarge,
        fontWeight = DesignTokens.textStyleSmall,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.12f, TextUnitType.Sp),
        lineHeight = TextUnit(15.6f, TextUnitType.Sp)
    ),
    val typographyAndroidLabelXSmallSemibold: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXLarge,
        fontWeight = DesignTokens.textStyleCaption,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.12f, TextUnitType.Sp),
        lineHeight = TextUnit(15.6f, TextUnitType.Sp)
    ),
    val typographyAndroidLabelXSmallBold: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXLarge,
        fontWeight = DesignTokens.textStyleOverline,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.12f, TextUnitType.Sp),
        lineHeight = TextUnit(15.6f, TextUnitType.Sp)
    ),
    val typographyAndroidLabelSmallRegular: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXXLarge,
        fontWeight = DesignTokens.textStyleMedium,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.14f, TextUnitType.Sp),
        lineHeight = TextUnit(19.6f, TextUnitType.Sp)
    ),
    val typographyAndroidLabelSmallMedium: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXXLarge,
        fontWeight = DesignTokens.textStyleSmall,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.14f, TextUnitType.Sp),
        lineHeight = TextUnit(19.6f, TextUnitType.Sp)
    ),
    val typographyAndroidLabelSmallSemibold: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXXLarge,
        fontWeight = DesignTokens.textStyleCaption,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.14f, TextUnitType.Sp),
        lineHeight = TextUnit(19.6f, TextUnitType.Sp)
    ),
    val typographyAndroidLabelSmallBold: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXXLarge,
        fontWeight = DesignTokens.textStyleOverline,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.14f, TextUnitType.Sp),
        lineHeight = TextUnit(19.6f, TextUnitType.Sp)
    ),
    val typographyAndroidLabelMediumRegular: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingHuge,
        fontWeight = DesignTokens.textStyleMedium,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.16f, TextUnitType.Sp),
        lineHeight = TextUnit(24.0f, TextUnitType.Sp)
    ),
    val typographyAndroidLabelMediumMedium: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingHuge,
        fontWeight = DesignTokens.textStyleSmall,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.16f, TextUnitType.Sp),
        lineHeight = TextUnit(24.0f, TextUnitType.Sp)
    ),
    val typographyAndroidLabelMediumSemibold: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingHuge,
        fontWeight = DesignTokens.textStyleCaption,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.16f, TextUnitType.Sp),
        lineHeight = TextUnit(24.0f, TextUnitType.Sp)
    ),
    val typographyAndroidLabelMediumBold: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingHuge,
        fontWeight = DesignTokens.textStyleOverline,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.16f, TextUnitType.Sp),
        lineHeight = TextUnit(24.0f, TextUnitType.Sp)
    ),
    val typographyAndroidLabelLargeRegular: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXXXLarge,
        fontWeight = DesignTokens.textStyleMedium,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.18f, TextUnitType.Sp),
        lineHeight = TextUnit(24.3f, TextUnitType.Sp)
    ),
    val typographyAndroidLabelLargeMedium: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXXXLarge,
        fontWeight = DesignTokens.textStyleSmall,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.18f, TextUnitType.Sp),
        lineHeight = TextUnit(24.3f, TextUnitType.Sp)
    ),
    val typographyAndroidLabelLargeSemibold: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXXXLarge,
        fontWeight = DesignTokens.textStyleCaption,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.18f, TextUnitType.Sp),
        lineHeight = TextUnit(24.3f, TextUnitType.Sp)
    ),
    val typographyAndroidLabelLargeBold: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXXXLarge,
        fontWeight = DesignTokens.textStyleOverline,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.18f, TextUnitType.Sp),
        lineHeight = TextUnit(24.3f, TextUnitType.Sp)
    ),
    val typographyAndroidBodyXSmallRegular: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXLarge,
        fontWeight = DesignTokens.textStyleMedium,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.12f, TextUnitType.Sp),
        lineHeight = TextUnit(18.0f, TextUnitType.Sp)
    ),
    val typographyAndroidBodyXSmallSemibold: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXLarge,
        fontWeight = DesignTokens.textStyleCaption,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.12f, TextUnitType.Sp),
        lineHeight = TextUnit(18.0f, TextUnitType.Sp)
    ),
    val typographyAndroidBodySmallRegular: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXXLarge,
        fontWeight = DesignTokens.textStyleMedium,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.14f, TextUnitType.Sp),
        lineHeight = TextUnit(19.6f, TextUnitType.Sp)
    ),
    val typographyAndroidBodySmallSemibold: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXXLarge,
        fontWeight = DesignTokens.textStyleCaption,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.14f, TextUnitType.Sp),
        lineHeight = TextUnit(19.6f, TextUnitType.Sp)
    ),
    val typographyAndroidBodyMediumRegular: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingHuge,
        fontWeight = DesignTokens.textStyleMedium,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.0f, TextUnitType.Sp),
        lineHeight = TextUnit(24.0f, TextUnitType.Sp)
    ),
    val typographyAndroidBodyMediumSemibold: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingHuge,
        fontWeight = DesignTokens.textStyleCaption,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.0f, TextUnitType.Sp),
        lineHeight = TextUnit(24.0f, TextUnitType.Sp)
    ),
    val typographyAndroidBodyLargeRegular: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXXXLarge,
        fontWeight = DesignTokens.textStyleMedium,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.0f, TextUnitType.Sp),
        lineHeight = TextUnit(27.9f, TextUnitType.Sp)
    ),
    val typographyAndroidBodyLargeSemibold: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXXXLarge,
        fontWeight = DesignTokens.textStyleCaption,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.0f, TextUnitType.Sp),
        lineHeight = TextUnit(27.9f, TextUnitType.Sp)
    ),
    val typographyAndroidHeadingXSmall: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingXXLarge,
        fontWeight = DesignTokens.textStyleOverline,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.14f, TextUnitType.Sp),
        lineHeight = TextUnit(19.6f, TextUnitType.Sp)
    ),
    val typographyAndroidHeadingSmall: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingHuge,
        fontWeight = DesignTokens.textStyleOverline,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.16f, TextUnitType.Sp),
        lineHeight = TextUnit(24.0f, TextUnitType.Sp)
    ),
    val typographyAndroidHeadingMedium: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingGiant,
        fontWeight = DesignTokens.textStyleMedium,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.2f, TextUnitType.Sp),
        lineHeight = TextUnit(24.0f, TextUnitType.Sp)
    ),
    val typographyAndroidHeadingLarge: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingEnormous,
        fontWeight = DesignTokens.textStyleMedium,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.24f, TextUnitType.Sp),
        lineHeight = TextUnit(32.4f, TextUnitType.Sp)
    ),
    val typographyAndroidHeadingXLarge: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingVast,
        fontWeight = DesignTokens.textStyleMedium,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.28f, TextUnitType.Sp),
        lineHeight = TextUnit(36.4f, TextUnitType.Sp)
    ),
    val typographyAndroidHeading2xLarge: TextStyle = TextStyle(
        fontSize = DesignTokens.spacingMassive,
        fontWeight = DesignTokens.textStyleMedium,
        fontFamily = DesignTokens.robotoFontFamily,
        letterSpacing = TextUnit(0.32f, TextUnitType.Sp),
        lineHeight = TextUnit(40.0f, TextUnitType.Sp)
    ),
) {
    // The same styles under the names that the screens use
    val body get() = typographyAndroidBodySmallRegular
    // Each alias is a getter with no backing field, so it returns whatever the matching
    // constructor property holds in this instance. On a result of createTypographies it therefore
    // gives the restyled font, not the roboto default.
    val body1 get() = typographyAndroidBodySmallRegular
    val bodyStyle get() = typographyAndroidBodySmallRegular
    val message get() = typographyAndroidBodySmallRegular
    val dialogMessage get() = typographyAndroidBodySmallRegular
    val searchInput get() = typographyAndroidBodySmallRegular
    val searchHint get() = typographyAndroidBodySmallRegular
    val link get() = typographyAndroidBodySmallRegular
    // bodyBold and bodyStrong resolve to BodySmallSemibold. It has the same size token, 0.14sp
    // spacing and 19.6sp line height as body and differs only in the textStyleCaption weight
    // token.
    val bodyBold get() = typographyAndroidBodySmallSemibold
    val bodyStrong get() = typographyAndroidBodySmallSemibold
    val emptyStateMessage get() = typographyAndroidBodySmallRegular
    // tag, tooltip and caption all resolve to LabelXSmallRegular: the spacingXLarge size token
    // with 0.12sp spacing and a 15.6sp line height.
    val tag get() = typographyAndroidLabelXSmallRegular
    val tooltip get() = typographyAndroidLabelXSmallRegular
    // itemStyle shares LabelSmallMedium with itemTitle, sectionTitle, fieldTitle and the
    // labelMedium() call below, so a change to that one constructor style reaches all five names.
    val itemStyle get() = typographyAndroidLabelSmallMedium
    val button get() = typographyAndroidLabelSmallSemibold
    val action get() = typographyAndroidLabelSmallSemibold
    // heading, title, toolbarTitle and dialogTitle resolve to HeadingSmall. Its five attributes
    // equal those of LabelMediumBold: spacingHuge, textStyleOverline, roboto, 0.16sp and 24.0sp.
    val heading get() = typographyAndroidHeadingSmall
    val bodyMedium get() = typographyAndroidBodyMediumRegular
    // body2 and bodySmall point at BodyXSmallRegular. It shares its size token and 0.12sp spacing
    // with LabelXSmallRegular but sets an 18.0sp line height instead of 15.6sp, so wrapped lines
    // sit further apart than in caption text.
    val body2 get() = typographyAndroidBodyXSmallRegular
    val bodySmall get() = typographyAndroidBodyXSmallRegular
    val detail get() = typographyAndroidBodyXSmallRegular
    val subtitle get() = typographyAndroidBodyXSmallRegular
    val subtitle1 get() = typographyAndroidBodyXSmallRegular
    val itemSubtitle get() = typographyAndroidBodyXSmallRegular
    val caption get() = typographyAndroidLabelXSmallRegular
    // overline is the only name here for a Label2xSmall style. The Regular, Semibold and Bold
    // variants of that size have no alias, and neither does any LabelMedium or LabelLarge style;
    // all of them are reached only through their full property names.
    val overline get() = typographyAndroidLabel2xSmallMedium
    // label, smallLabel and chipLabel resolve to LabelXSmallMedium, which differs from caption
    // only in the textStyleSmall weight token.
    val label get() = typographyAndroidLabelXSmallMedium
    val smallLabel get() = typographyAndroidLabelXSmallMedium
    val chipLabel get() = typographyAndroidLabelXSmallMedium
    val itemTitle get() = typographyAndroidLabelSmallMedium
    val sectionTitle get() = typographyAndroidLabelSmallMedium
    val fieldTitle get() = typographyAndroidLabelSmallMedium
    // buttonText, buttonLabel, textButtonStyle and actionLabel join button and action on
    // LabelSmallSemibold. The functions buttonStyle(), buttonText() and buttonLabel() below return
    // these same objects.
    val buttonText get() = typographyAndroidLabelSmallSemibold
    val buttonLabel get() = typographyAndroidLabelSmallSemibold
    val textButtonStyle get() = typographyAndroidLabelSmallSemibold
    val actionLabel get() = typographyAndroidLabelSmallSemibold
    // titleSmall resolves to HeadingXSmall, which equals LabelSmallBold in every attribute
    // (spacingXXLarge, textStyleOverline, 0.14sp, 19.6sp).
    val titleSmall get() = typographyAndroidHeadingXSmall
    val title get() = typographyAndroidHeadingSmall
    val toolbarTitle get() = typographyAndroidHeadingSmall
    val dialogTitle get() = typographyAndroidHeadingSmall
    // headline resolves to HeadingMedium. From this step up, the headings use the textStyleMedium
    // weight token, the same one the Regular styles use. HeadingMedium keeps the 24.0sp line
    // height of HeadingSmall but has a larger size token and 0.2sp spacing.
    val headline get() = typographyAndroidHeadingMedium
    val titleLarge get() = typographyAndroidHeadingLarge
    // displayTextStyle is the largest aliased style: HeadingXLarge, with 0.28sp spacing and a
    // 36.4sp line height. Heading2xLarge, at 0.32sp and 40.0sp, has no alias.
    val displayTextStyle get() = typographyAndroidHeadingXLarge

    // Styles that screens read as calls
    fun bodySmall() = bodySmall
    // Kotlin keeps function and property names apart, so bodyMedium() and the bodySmall() above
    // forward to the getters of the same names and return the very same TextStyle objects.
    fun bodyMedium() = bodyMedium
    // messageStyle() and labelStyle() go through the message and label getters, so they end at
    // BodySmallRegular and LabelXSmallMedium.
    fun messageStyle() = message
    fun labelStyle() = label
    // labelMedium() returns LabelSmallMedium directly: the spacingXXLarge size token with 0.14sp
    // spacing and a 19.6sp line height, the same object itemTitle gives.
    fun labelMedium() = typographyAndroidLabelSmallMedium
    // buttonStyle() and buttonText() both return the value of the buttonText getter,
    // LabelSmallSemibold. buttonText() and the buttonText property can coexist because one is a
    // function and the other a property.
    fun buttonStyle() = buttonText
    fun buttonText() = buttonText
    fun buttonLabel() = buttonLabel
    fun titleStyle() = title
    // getListItemTextStyle() is the only route here to LabelSmallRegular. That style has the same
    // five attributes as body, so the two compare equal even though they are separate constructor
    // values.
    fun getListItemTextStyle() = typographyAndroidLabelSmallRegular
}

/** The Flux typographies in the given font family (the app's chosen font). */
fun createTypographies(fontFamily: FontFamily): Typographies = Typographies().run {
    // Every argument is positional, so the 34 copies must follow the constructor's parameter order
    // exactly. All parameters are TextStyle, so swapping two lines or reordering the constructor
    // would still compile and put a style under the wrong name. The run block reads each default
    // from a fresh Typographies(), and copy replaces only fontFamily, so the size token, weight
    // token, letter spacing and line height carry over. For example, Label2xSmallRegular keeps
    // 0.22sp and 14.3sp but swaps robotoFontFamily for the given family.
    Typographies(
        typographyAndroidLabel2xSmallRegular.copy(fontFamily = fontFamily),
        typographyAndroidLabel2xSmallMedium.copy(fontFamily = fontFamily),
        typographyAndroidLabel2xSmallSemibold.copy(fontFamily = fontFamily),
        typographyAndroidLabel2xSmallBold.copy(fontFamily = fontFamily),
        typographyAndroidLabelXSmallRegular.copy(fontFamily = fontFamily),
        typographyAndroidLabelXSmallMedium.copy(fontFamily = fontFamily),
        typographyAndroidLabelXSmallSemibold.copy(fontFamily = fontFamily),
        typographyAndroidLabelXSmallBold.copy(fontFamily = fontFamily),
        typographyAndroidLabelSmallRegular.copy(fontFamily = fontFamily),
        typographyAndroidLabelSmallMedium.copy(fontFamily = fontFamily),
        typographyAndroidLabelSmallSemibold.copy(fontFamily = fontFamily),
        typographyAndroidLabelSmallBold.copy(fontFamily = fontFamily),
        typographyAndroidLabelMediumRegular.copy(fontFamily = fontFamily),
        typographyAndroidLabelMediumMedium.copy(fontFamily = fontFamily),
        typographyAndroidLabelMediumSemibold.copy(fontFamily = fontFamily),
        typographyAndroidLabelMediumBold.copy(fontFamily = fontFamily),
        typographyAndroidLabelLargeRegular.copy(fontFamily = fontFamily),
        typographyAndroidLabelLargeMedium.copy(fontFamily = fontFamily),
        typographyAndroidLabelLargeSemibold.copy(fontFamily = fontFamily),
        typographyAndroidLabelLargeBold.copy(fontFamily = fontFamily),
        typographyAndroidBodyXSmallRegular.copy(fontFamily = fontFamily),
        typographyAndroidBodyXSmallSemibold.copy(fontFamily = fontFamily),
        typographyAndroidBodySmallRegular.copy(fontFamily = fontFamily),
        typographyAndroidBodySmallSemibold.copy(fontFamily = fontFamily),
        typographyAndroidBodyMediumRegular.copy(fontFamily = fontFamily),
        typographyAndroidBodyMediumSemibold.copy(fontFamily = fontFamily),
        typographyAndroidBodyLargeRegular.copy(fontFamily = fontFamily),
        typographyAndroidBodyLargeSemibold.copy(fontFamily = fontFamily),
        typographyAndroidHeadingXSmall.copy(fontFamily = fontFamily),
        typographyAndroidHeadingSmall.copy(fontFamily = fontFamily),
        typographyAndroidHeadingMedium.copy(fontFamily = fontFamily),
        typographyAndroidHeadingLarge.copy(fontFamily = fontFamily),
        typographyAndroidHeadingXLarge.copy(fontFamily = fontFamily),
        typographyAndroidHeading2xLarge.copy(fontFamily = fontFamily)
    )
}
