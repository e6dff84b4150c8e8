/*
 * Starts ZPlatformSDK instances with a stub data provider that either returns UI definitions or
 * reports failure, then checks the SDK's state. The definitions helper builds a serialized ZPApp
 * holding one screen and one light colour. The first test passes two such byte arrays and reads
 * the merged lookups back through appDataProvider. Each test asks getInstance for a different app
 * key.
 */
package com.zoho.desk.platform.sdk

import android.app.Application
import android.os.Bundle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zoho.desk.platform.binder.core.util.ZPBaseBinder
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.provider.ZPlatformDataProvider
import com.zoho.desk.platform.sdk.util.ZPUIData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The SDK as an app starts it: initialize reads the UI definitions through the data provider (one
 * app from several files), after which screens are found by uid or rUid and a screen manager exists.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ZPlatformSDKTest {

    /**
     * Calls onSuccess or onFail synchronously, so the outcome of initialize can be checked right
     * after it returns.
     */
    private class Provider(private val data: ZPUIData?) : ZPlatformDataProvider {
        override fun prepareUIData(onSuccess: (ZPUIData) -> Unit, onFail: () -> Unit) {
            if (data != null) onSuccess(data) else onFail()
        }

        /**
         * No binder is ever supplied, so these tests build no screen content.
         */
        override fun prepareBinder(
            screenRId: String,
            screenType: ZPlatformUIProtoConstants.ZPScreenType,
            module: String,
            bundle: Bundle?
        ): ZPBaseBinder? = null
    }

    /**
     * The colour value is used both as the red channel and in the colour uid: 10 gives uid "c10"
     * with r = 10.
     */
    private fun definitions(uid: String, rUid: String, color: Int): ByteArray =
        ZPlatformUIProto.ZPApp.newBuilder()
            .addScreens(ZPlatformUIProto.ZPScreen.newBuilder().setUid(uid).setRUid(rUid))
            .addLightColors(
                ZPlatformUIProto.ZPColorRGB.newBuilder().setColorUid("c$color").setR(color).setG(0).setB(0).setA(1f)
            )
            .build().toByteArray()

    @Test
    fun definitionsFromSeveralFilesMakeOneApp() {
        val sdk = ZPlatformSDK.getInstance("zp-test-app")
        val files = listOf(definitions("home", "rHome", 10), definitions("detail", "rDetail", 20))
        sdk.initialize(Provider(ZPUIData.ByteArray(files)), null) { null }

        assertTrue(sdk.isInitialized)
        assertNotNull(sdk.getScreenManager())
        // Throws NullPointerException if initialize did not set the provider.
        val provider = sdk.appDataProvider!!
        // By uid, and by rUid when no screen has that uid.
        assertEquals("rDetail", provider.findScreen("detail")?.rUid)
        assertEquals("home", provider.findScreen("rHome")?.uid)
        // A key that matches neither a uid nor an rUid gives null.
        assertNull(provider.findScreen("missing"))
        // Both files' colours are indexed.
        assertEquals(setOf("c10", "c20"), provider.screenUIDataProvider.lightColors.keys)
    }

    @Test
    fun failedReadLeavesTheSdkUninitialized() {
        val sdk = ZPlatformSDK.getInstance("zp-test-failing-app")
        // With null data the provider calls onFail.
        sdk.initialize(Provider(null), null) { null }

        assertFalse(sdk.isInitialized)
        // A failed read leaves no screen manager behind.
        assertNull(sdk.getScreenManager())
    }
}
