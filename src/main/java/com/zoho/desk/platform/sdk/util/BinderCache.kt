/*
 * Holds a BinderProvider and a string-keyed map of nullable values, and turns a screen proto plus
 * an optional bundle into a binder request.
 */
package com.zoho.desk.platform.sdk.util

import android.os.Bundle
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.provider.BinderProvider

internal class BinderCache(val prepareBinder: BinderProvider) {

    val binders = HashMap<String, Any?>()

    /**
     * Passes the screen's rUid, screenType and module, with the bundle, to the provider property
     * of the same name.
     */
    fun prepareBinder(screen: ZPlatformUIProto.ZPScreen, bundle: Bundle?) =
        prepareBinder(screen.rUid, screen.screenType, screen.module, bundle)

}
