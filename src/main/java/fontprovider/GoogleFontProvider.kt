package fontprovider

import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat

import android.content.Context
import android.graphics.Typeface

import com.zoho.flux.R
import com.zoho.flux.fontmanager.FluxFontVariant

class GoogleFontProvider : FontProvider {

    companion object {
        /**
         * Authority, package name and the certificate array below must all describe the same
         * Google Play services font provider.
         */
        private const val CONTENT_PROVIDER_AUTHORITY = "com.google.android.gms.fonts"
        private const val PACKAGE_NAME = "com.google.android.gms"
    }

    override fun loadTypeface(context: Context, fontFamily: String, variant: FluxFontVariant): Typeface? {
        val query = buildQueryKey(fontFamily, variant)
        val request = buildFontRequest(query)
        // Without the Play services font provider on the device fetchFonts throws; the variant
        // is then skipped like any other failed fetch.
        return try {
            toTypeface(context, FontsContractCompat.fetchFonts(context, null, request))
        } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
            null
        }
    }

    override fun loadTypefaces(context: Context, fontFamily: String): Map<FluxFontVariant, Typeface> =
        FontProvider.FontProviderDefaults.loadAllVariants(this, context, fontFamily)

    private fun buildQueryKey(fontFamily: String, variant: FluxFontVariant): String {
        val name = fontFamily
        val weight = "weight=${variant.weight}"
        // With fontFamily "Roboto" and a weight of 700 this gives "name=Roboto&weight=700";
        // fontFamily is inserted as is.
        return "name=$name&$weight"
    }

    /**
     * Builds a fresh request per variant, so each weight is a separate fetch.
     */
    private fun buildFontRequest(query: String) = FontRequest(
        /* providerAuthority= */ CONTENT_PROVIDER_AUTHORITY,
        /* providerPackage= */ PACKAGE_NAME,
        /* query= */ query,
        /* certificates= */ R.array.com_google_android_gms_fonts_certs
    )

    // A status code of 0 means the fonts were fetched successfully.
    private fun toTypeface(context: Context, result: FontsContractCompat.FontFamilyResult): Typeface? =
        if (result.statusCode == 0) {
            FontsContractCompat.buildTypeface(/* context= */ context, /* cancellationSignal= */ null, /* fonts= */ result.fonts)
        } else null
}
