/*
 * Converts HttpRequestData into OkHttp requests, turning each OutgoingBody kind into a
 * RequestBody. It also pumps OkHttp BufferedSources into ByteReadChannels through a writer
 * coroutine, copies timeout settings onto an OkHttpClient.Builder, and remaps socket timeouts. The
 * public extensions only delegate to private helpers that hold the logic.
 */
package http.engine

import http.body.OutgoingBody
import http.client.mergeHeaders
import http.headers.HeaderNames
import http.request.HttpRequestData
import io.ktor.client.call.UnsupportedContentTypeException
import io.ktor.client.plugins.f_2
import io.ktor.client.plugins.g_2
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.writer
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.http.HttpMethod
import okio.BufferedSource

public fun HttpRequestData.toOkHttpRequest(context: CoroutineContext): Request =
    buildRequest(this, context)

public fun Throwable.mapException(request: HttpRequestData): Throwable =
    mapTimeout(request)

public fun OkHttpClient.Builder.configureClient(timeouts: f_2.a_2): OkHttpClient.Builder =
    applyTimeouts(timeouts)

public fun BufferedSource.toReadChannel(
    context: CoroutineContext,
    request: HttpRequestData
): ByteReadChannel = pumpSource(context, request)

public fun OutgoingBody.toRequestBody(
    callContext: CoroutineContext
): RequestBody = when (this) {
    is OutgoingBody.ByteArrayContent -> {
        val bytes = bytes()
        // Sends the whole array from offset 0 with no media type attached to the body itself.
        bytes.toRequestBody(null, 0, bytes.size)
    }

    is OutgoingBody.ReadChannelContent -> StreamRequestBody(contentLength) { channel() }

    is OutgoingBody.WriteChannelContent -> StreamRequestBody(contentLength) {
        // Each call of this lambda starts a new writer coroutine in GlobalScope with callContext,
        // and writeTo fills that writer's channel.
        GlobalScope.writer(callContext) {
            writeTo(channel)
        }.channel
    }

    is OutgoingBody.NoContent -> ByteArray(0).toRequestBody()

    else -> throw UnsupportedContentTypeException(this)
}

private fun buildRequest(
    data: HttpRequestData,
    callContext: CoroutineContext
): Request {
    val builder = Request.Builder().apply {
        url(data.url.toString())

        mergeHeaders(data.headers, data.body) { key, value ->
            if (key == HeaderNames.ContentLength) return@mergeHeaders
            addHeader(key, value)
        }
    }

    // For methods such as GET or HEAD, the body is never converted and null is passed, since
    // OkHttp's method() rejects a body there.
    val hasBody = HttpMethod.permitsRequestBody(data.method.value)
    val body = if (hasBody) data.body.toRequestBody(callContext) else null

    builder.method(data.method.value, body)

    return builder.build()
}


private fun Throwable.mapTimeout(request: HttpRequestData): Throwable = when (this) {
    is SocketTimeoutException -> g_2.b(request, this)
    else -> this
}


/**
 * A null value from c() or e() leaves the builder's existing timeout in place; e() feeds both the
 * read and write timeouts.
 */
private fun OkHttpClient.Builder.applyTimeouts(config: f_2.a_2): OkHttpClient.Builder = apply {
    config.c()?.let {
        connectTimeout(g_2.e(it), TimeUnit.MILLISECONDS)
    }

    config.e()?.let { millis ->
        val timeout = g_2.e(millis)
        readTimeout(timeout, TimeUnit.MILLISECONDS)
        writeTimeout(timeout, TimeUnit.MILLISECONDS)
    }
}

private fun BufferedSource.pumpSource(
    callContext: CoroutineContext,
    request: HttpRequestData
): ByteReadChannel {
    val writerJob = GlobalScope.writer(callContext) {
            use { source ->
                var count = 0
                // count starts at 0 so the first read runs. The loop ends when the source closes,
                // the call context is cancelled, or read returns -1 at end of stream.
                while (source.isOpen && callContext.isActive && count >= 0) {
                    channel.write { buffer ->
                        count = try {
                            source.read(buffer)
                        } catch (cause: Throwable) {
                            // Read failures go through mapException, so a socket timeout surfaces
                            // in its mapped form.
                            throw cause.mapException(request)
                        }
                    }
                }
            }
        }


    return writerJob.channel
}
