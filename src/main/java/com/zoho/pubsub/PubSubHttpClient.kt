/*
 * Sends one pubsub operation as a form-encoded POST and reports the outcome to a NetworkCallback;
 * the operation is subscribe, resubscribe or unsubscribe, depending on opr. sendRequest builds the
 * body from PubSubBodyParams, flattens it with encodeForm and adds the token from tokenStore. A
 * 200 response counts as success when the body is empty or when the first array entry has no
 * errcode. An errcode becomes PubSubCredentials passed to onFailed, other status codes pass the
 * integer code, and thrown exceptions pass the exception.
 */
package com.zoho.pubsub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.internal.LinkedTreeMap
import pubsubmodel.PubSubConfigModel
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

class PubSubHttpClient {
 suspend fun sendRequest(
    callback: NetworkCallback,
    wmsId: String,
    authType: String,
    product: String,
    sessionId: String,
    authId: String,
    displayName: String,
    config: String,
    pubsubkey: String,
    opr: String,
    tokenStore: PubSubConfigModel?,
    region: String?
) {

    var connection: HttpURLConnection? = null
    try {
        // Nothing is sent and no callback fires when tokenStore is null.
        if (tokenStore != null) {
            // Callers pass the domain from getPubSubProperties as region, so the host is
            // pubsub.<domain> and pubsubkey forms the first path segment.
            connection =
                URL("https://pubsub.${region}/${pubsubkey}/pubsub?").openConnection() as HttpURLConnection
            val gson = GsonBuilder().create()
            // Gson serializes the data class using its SerializedName keys, and parsing that into
            // a JSONObject gives encodeForm an iterator over the same fields.
            val params: String = gson.toJson(
                PubSubBodyParams(
                    pubsubkey,
                    product,
                    wmsId,
                    sessionId,
                    authId,
                    authType,
                    config,
                    displayName,
                    opr,
                    tokenStore.getScope("orgscope").toString(),
                    tokenStore.getScope("userscope").toString(),
                    tokenStore.getScope("oprscope").toString()
                )
            )
            val obj = JSONObject(params)
            connection.setRequestMethod("POST")
            connection.setRequestProperty(
                "Content-Type",
                "application/x-www-form-urlencoded"
            )
            connection.setRequestProperty(
                "Authorization",
                "Zoho-oauthtoken " + tokenStore.getToken()
            )
            connection.setDoInput(true)
            connection.setDoOutput(true)
            // The body must be written and the streams closed before getResponseCode, which sends
            // the request and waits for the reply.
            val outputStream: OutputStream = connection.getOutputStream()
            val writer = BufferedWriter(OutputStreamWriter(outputStream, "UTF-8"))
            writer.write(
                encodeForm(obj)
            )
            writer.flush()
            writer.close()
            outputStream.close()
            if (connection.getResponseCode() == 200) {
                val `in` = BufferedReader(
                    InputStreamReader(
                        connection
                            .getInputStream()
                    )
                )
                var inputLine: String?
                val response = StringBuilder()
                // Each line is appended with a trailing newline, and the loop ends when readLine
                // returns null at end of stream.
                while (`in`.readLine().also { inputLine = it } != null) {
                    response.append(inputLine + "\n")
                }
                `in`.close()
                // An empty 200 body skips parsing and falls to the else branch below, which
                // reports success.
                if (response.length > 0)
                try {
                    // The body is expected to be a JSON array; any other body makes fromJson
                    // throw, and the inner catch reports that through onFailed.
                    val success = (Gson().fromJson(
                        response.toString(),
                        ArrayList::class.java
                    ))
                    if (success.isNotEmpty()) {
                        // A non-empty errcode in the first entry means the request was rejected
                        var model = success.first() as LinkedTreeMap<*, *>
                        // A missing or null errcode becomes an empty string, so only a present,
                        // non-empty errcode takes the failure path.
                        val errCode =
                            model.get("errcode") as String? ?: ""
                        if (errCode.length > 0) {
                            var psCredentials = PubSubCredentials()
                            if (model.get("errcode") == null) {
                                psCredentials.errCode = ""
                            } else {
                                psCredentials.errCode =
                                    (model.get("errcode") as String?).toString()
                            }
                            if (model.get("psid") == null) {
                                psCredentials.psId = ""
                            } else {
                                psCredentials.psId =
                                    (model.get("psid") as String?).toString()
                            }
                            if (model.get("pskey") == null) {
                                psCredentials.psKey = ""
                            } else {
                                psCredentials.psKey =
                                    (model.get("pskey") as String?).toString()
                            }
                            callback.onFailed(psCredentials)
                        } else {
                            callback.onSuccess()
                        }
                    }
                } catch (e: Exception) {
                    callback.onFailed(e)
                } else {
                callback.onSuccess()
            }
            } else {
                // Any status other than 200 is reported as the integer response code, not as an
                // exception.
                callback.onFailed(connection.getResponseCode())
            }
        }
    } catch (e: Exception) {
        callback.onFailed(e)
    } finally {
        // Runs on every exit path once a connection was opened, including when an exception is
        // thrown.
        connection?.disconnect()
    }
}

     // Encodes the JSON fields as an x-www-form-urlencoded body
     fun encodeForm(json: JSONObject): String {
        // Keys and values are each URL-encoded as UTF-8 and joined as key=value pairs separated by
        // &, in the order json.keys() yields them; for example {"a":"x y","b":1} gives a=x+y&b=1.
        val sb = StringBuilder()
        var firstData = true
        val it = json.keys()
        while (it.hasNext()) {
            val key = it.next()
            val value = json.get(key)
            // firstData keeps the separator off the front, so a single key produces no ampersand.
            if (firstData) firstData = false else sb.append("&")
            sb.append(URLEncoder.encode(key, "UTF-8"))
            sb.append("=")
            sb.append(URLEncoder.encode(value.toString(), "UTF-8"))
        }
        return sb.toString()
    }
}
