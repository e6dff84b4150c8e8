/*
 * Calls ZDCallback.onResponse directly with Retrofit Response objects through a Recorder that
 * keeps either the success data or the failure exception. noCall is a dynamic proxy Call whose
 * every method throws, so a test passes only if onResponse delivers its result without using the
 * call.
 */
package com.zoho.desk.provider.callbacks

import com.zoho.desk.provider.exceptions.ZDBaseException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import retrofit2.Call
import retrofit2.Response

/**
 * How a desk API answer reaches the caller's callback: a success carries the body, an error carries
 * the server's message and code with the HTTP status.
 */
class ZDCallbackTest {

    private class Recorder : ZDCallback<String>() {
        var data: String? = null
        var error: ZDBaseException? = null

        /**
         * Stores only the data of the result.
         */
        override fun onSuccess(result: ZDResult<out String>) {
            data = result.data
        }

        /**
         * Stores the exception; the call argument is nullable and is not used.
         */
        override fun onFailure(call: Call<String>?, exception: ZDBaseException) {
            error = exception
        }
    }

    @Test
    fun successDeliversTheBody() {
        val recorder = Recorder()
        recorder.onResponse(noCall, Response.success("ticket"))
        assertEquals("ticket", recorder.data)
        assertNull(recorder.error)
    }

    @Test
    fun errorCarriesMessageAndCodes() {
        val recorder = Recorder()
        val body = """{"message":"Invalid ticket","errorCode":"INVALID_DATA"}""".toResponseBody("application/json".toMediaType())
        recorder.onResponse(noCall, Response.error(422, body))
        val error = recorder.error!!
        // The server's message becomes details, the HTTP status 422 becomes errorCode, and the
        // body's errorCode becomes deskErrorCode.
        assertEquals("Invalid ticket", error.details)
        assertEquals(422, error.errorCode)
        assertEquals("INVALID_DATA", error.deskErrorCode)
        assertNull(recorder.data)
    }

    /**
     * Proxy.newProxyInstance returns a plain Object, so the cast to Call<String> is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    private val noCall = Proxy.newProxyInstance(
        Call::class.java.classLoader, arrayOf<Class<*>>(Call::class.java),
        InvocationHandler { _, _, _ -> throw UnsupportedOperationException() }
    ) as Call<String>
}
