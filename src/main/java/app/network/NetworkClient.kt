package app.network

import com.zoho.zennonix.core.network.ZennonixResponse
import okhttp3.ResponseBody
import retrofit2.Call

/** Runs one prepared call to the analytics server and reads its reply. */
internal interface NetworkClient {
    fun execute(request: Call<ResponseBody>): ZennonixResponse

    fun sendRequest(isTestMode: Boolean = false, request: Call<ResponseBody>): ZennonixResponse = execute(request)

    fun send(request: Call<ResponseBody>): ZennonixResponse = execute(request)
}
