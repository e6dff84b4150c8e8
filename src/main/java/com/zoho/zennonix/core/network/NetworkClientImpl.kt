package com.zoho.zennonix.core.network

import android.content.Context
import app.network.NetworkClient
import okhttp3.ResponseBody
import retrofit2.Call
import java.net.UnknownHostException

/**
 * Executes the call on the caller's thread; an unreachable host and any other failure come back as
 * the matching failure response.
 */
internal class NetworkClientImpl(private val context: Context) : NetworkClient {
    override fun execute(request: Call<ResponseBody>): ZennonixResponse = try {
        ZennonixResponse(request.execute().body()?.string())
    } catch (e: UnknownHostException) {
        ZennonixResponse.createUnknownHostResponse()
    } catch (e: Exception) {
        ZennonixResponse.createFailureResponse()
    }
}
