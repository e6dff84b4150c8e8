package theme.flux

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import com.zoho.fluxcompose.DesignTokens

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
)
