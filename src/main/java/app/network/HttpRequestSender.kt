/*
 * Implements RestClient on top of a Ktor HttpClient. Each call turns its header map, optional map
 * and body into one GET, POST, DELETE or PATCH request and returns the response. The class holds
 * only the injected client, so calls need no particular order.
 */
package app.network

import io.ktor.client.statement.HttpResponse

import io.ktor.client.HttpClient
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/**
 * Each verb builds its request the same way: headers first, then optionalHeaders as URL query
 * parameters, then the body if one is given. The HttpClient call's response is returned.
 */
class HttpRequestSender(private val httpClient: HttpClient) : RestClient {

    /**
     * GET has no body parameter, so only headers and query parameters reach this request.
     */
    override suspend fun get(
        url: String,
        headers: Map<String, Any?>,
        optionalHeaders: Map<String, Any?>
    ): HttpResponse {
        return httpClient.get(url) {
            // Header values are typed Any?, and Ktor's header() sends their string form, so a
            // value of 5 goes out as "5".
            headers.forEach { (key, value) ->
                header(key, value)
            }
            // entries without a value are left out of the request
            optionalHeaders.forEach { (key, value) ->
                if (value != null) parameter(key, value)
            }
        }
    }

    override suspend fun post(
        url: String,
        headers: Map<String, Any?>,
        optionalHeaders: Map<String, Any?>,
        body: Any?
    ): HttpResponse = httpClient.post(url) {
        headers.forEach { (key, value) ->
            header(key, value)
        }
        // A null value adds no parameter, so {page=2, sort=null} yields only ?page=2 on the URL.
        optionalHeaders.forEach { (key, value) ->
            if (value != null) parameter(key, value)
        }
        // With no body, Ktor leaves the request content empty.
        if (body != null) {
            setBody(body)
        }
    }

    override suspend fun delete(
        url: String,
        headers: Map<String, Any?>,
        optionalHeaders: Map<String, Any?>,
        body: Any?
    ): HttpResponse = httpClient.delete(url) {
        headers.forEach { (key, value) ->
            header(key, value)
        }
        optionalHeaders.forEach { (key, value) ->
            if (value != null) parameter(key, value)
        }
        // DELETE can carry a body here, just as POST and PATCH do.
        if (body != null) {
            setBody(body)
        }
    }

    override suspend fun patch(
        url: String,
        headers: Map<String, Any?>,
        optionalHeaders: Map<String, Any?>,
        body: Any?
    ): HttpResponse = httpClient.patch(url) {
        headers.forEach { (key, value) ->
            header(key, value)
        }
        optionalHeaders.forEach { (key, value) ->
            if (value != null) parameter(key, value)
        }
        if (body != null) {
            setBody(body)
        }
    }
}
