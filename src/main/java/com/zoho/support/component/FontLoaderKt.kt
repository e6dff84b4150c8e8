/*
 * Loads styles of a named font family, reading each from a per-style .ttf file in the app's files
 * directory, or fetching it from the downloadable fonts provider and saving a copy there. Loaded
 * typefaces go into a shared in-memory cache keyed by family and style, so later calls skip cached
 * styles. loadTypeface runs the loop through getFontFile, downloadFont and createFontRequest, then
 * reports and returns only the regular style.
 */
@file:JvmName("FontLoaderKt")

package com.zoho.support.component

import android.content.Context
import android.graphics.Typeface
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import com.zoho.support.R
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.AppConstants
import com.zoho.support.util.ToastHelper
import com.zoho.evvevel.resources.FontManager
import java.io.File
import java.io.IOException
import java.util.EnumMap
import java.util.Locale

/**
 * REGULAR is listed first, so it is cached before the other styles and can serve as their fallback
 * in downloadFont.
 */
val defaultFontTypes = arrayOf(FontManager.Font.REGULAR, FontManager.Font.BOLD, FontManager.Font.MEDIUM, FontManager.Font.LIGHT)

/**
 * Always returns the cached REGULAR typeface, or null when it is absent, even if other styles
 * loaded; a fontTypes array without REGULAR yields null unless an earlier call cached it.
 */
fun loadTypeface(fontName: String, context: Context, callback: FontsContractCompat.FontRequestCallback?, fontTypes: Array<FontManager.Font>): Typeface? {
    for (fontType in fontTypes) {
        // `!= true` treats a missing family map and a missing style the same way.
        if (cache[fontName]?.containsKey(fontType) != true) {
            val fontFile = getFontFile(fontName, fontType)
            try {
                // A zero-length file counts as absent, so it is fetched again.
                val tf = if (!fontFile.exists() || fontFile.length() == 0L) {
                    downloadFont(fontName, fontType, context, fontFile)
                } else {
                    Typeface.createFromFile(fontFile)
                }

                // A null result leaves the cache untouched, so the style is tried again on the
                // next call.
                if (tf != null) {
                    cache.getOrPut(fontName) { EnumMap(FontManager.Font::class.java) }[fontType] = tf
                }
            } catch (e: Exception) {
                // Deleting the file on any exception keeps a partial or unreadable file from being
                // read next time.
                fontFile.delete()
            }
        }
    }
    val regularTypeface = cache[fontName]?.get(FontManager.Font.REGULAR)
    if (regularTypeface != null) {
        callback?.onTypefaceRetrieved(regularTypeface)
    } else {
        // Failure is reported as the ordinal of ErrorCode.DOWNLOAD_FAILED.
        callback?.onTypefaceRequestFailed(ErrorCode.DOWNLOAD_FAILED.ordinal)
    }
    return regularTypeface
}

/**
 * Process-wide map from family name to style to Typeface; entries are only ever added.
 */
val cache = HashMap<String, EnumMap<FontManager.Font, Typeface>>()

@Throws(IOException::class)
fun downloadFont(fontName: String, type: FontManager.Font, context: Context, fontFile: File): Typeface? {
    val fontRequest: FontRequest = createFontRequest(fontName, type)

    // fetchFonts blocks until the provider answers, so this must not run on the main thread.
    val result = FontsContractCompat.fetchFonts(context, null, fontRequest)

    return if (result.statusCode == FontsContractCompat.FontFamilyResult.STATUS_OK) {
        val tf = FontsContractCompat.buildTypeface(context, null, result.fonts)
        if (tf != null) {
            fontFile.parentFile?.mkdirs()
            fontFile.createNewFile()
            // The bytes of the first returned font are copied into fontFile so later calls load it
            // from disk.
            val inputStream = AppConstants.instance.contentResolver.openInputStream(result.fonts[0].uri)
            inputStream?.use { input -> fontFile.outputStream().use { output -> input.copyTo(output) } }
        }
        // A style that can't be built falls back to the cached regular typeface
        if (type != FontManager.Font.REGULAR && tf == null) {
            // With defaultFontTypes, if BOLD cannot be built, the already cached regular typeface
            // is returned and loadTypeface caches it under BOLD too.
            val map = cache[fontName]
            if (map?.get(FontManager.Font.REGULAR) != null) {
                return cache[fontName]?.get(FontManager.Font.REGULAR)
            }
        }
        tf
    } else {
        // A non-OK status returns null and leaves the file untouched.
        null
    }
}

/**
 * For family "Sans" and BOLD this is filesDir/Sans-bold.ttf; Locale.ENGLISH keeps the lowercased
 * name the same on every device locale.
 */
fun getFontFile(fontName: String, type: FontManager.Font) = File(AppConstants.instance.filesDir, fontName + "-" + type.name.lowercase(Locale.ENGLISH) + ".ttf")

/**
 * Example: MEDIUM gives "name=<mapped family>&weight=500"; REGULAR and any other unlisted style
 * get "&weight=400".
 */
fun createFontRequest(font: String, type: FontManager.Font): FontRequest {
    return FontRequest(
        "com.google.android.gms.fonts",
        "com.google.android.gms",
        "name=${ToastHelper.instance.fontFamilyName(font)}" + when (type) {
            FontManager.Font.THIN -> "&width=0.7"
            FontManager.Font.BOLD -> "&weight=700"
            FontManager.Font.ITALIC -> "&italic=1"
            FontManager.Font.BOLD_ITALIC -> "&weight=600&italic=1"
            FontManager.Font.MEDIUM -> "&weight=500"
            FontManager.Font.LIGHT -> "&weight=300"
            else -> "&weight=400"
        },
        R.array.com_google_android_gms_fonts_certs,
    )
}
