package com.zoho.desk.platform.proto

import java.io.InputStream

/**
 * Reads the app's UI definitions. Each stream (or byte array) holds one ZPApp; they are merged in
 * order, so their screens, navigations, patterns and styles add up to one app.
 */
object ZPlatformProtoUtil {

    fun parseProtoBufInputStream(streams: List<InputStream>): ZPlatformUIProto.ZPApp {
        val app = ZPlatformUIProto.ZPApp.newBuilder()
        streams.forEach { stream ->
            stream.use { app.mergeFrom(ZPlatformUIProto.ZPApp.parseFrom(it)) }
        }
        return app.build()
    }

    @JvmName("parseProtoBufByteArrays")
    fun parseProtoBufInputStream(data: List<ByteArray>): ZPlatformUIProto.ZPApp {
        val app = ZPlatformUIProto.ZPApp.newBuilder()
        data.forEach { app.mergeFrom(ZPlatformUIProto.ZPApp.parseFrom(it)) }
        return app.build()
    }
}
