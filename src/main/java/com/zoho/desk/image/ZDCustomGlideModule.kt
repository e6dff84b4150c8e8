package com.zoho.desk.image

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import overrides.GlideRegistryOverride
import x8.b_2
import java.io.InputStream

/**
 * Glide module of the SDK.
 *
 * If [GlideRegistryOverride] declares a static `registerComponents(Registry)`, it is
 * called via reflection. Otherwise [GlideUrl] requests are loaded through an OkHttp
 * client built from `enableTls12OnPreLollipop()`.
 */
class ZDCustomGlideModule : b_2() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        try {
            val m = GlideRegistryOverride::class.java.getDeclaredMethod(
                "registerComponents",
                Registry::class.java
            )
            // Passing null as receiver only works for a static method. Any exception, including
            // one thrown inside the override, lands in the catch, so the default loader is
            // appended after anything the override already registered.
            m.invoke(null, registry)
        } catch (ignored: Exception) {
            // No override found or failed to call - safe default
            registry.append(
                GlideUrl::class.java,
                InputStream::class.java,
                OkHttpUrlLoader.Factory(enableTls12OnPreLollipop().build())
            )
        }
    }
}
