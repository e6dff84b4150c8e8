/*
 * Keeps an HttpClient and the service URL read at construction.
 */
package app.agent.photo

import io.ktor.client.HttpClient

class ServiceClient(
    private val httpClient: HttpClient,
    private val serviceDependency: ZIMServiceDependency
) {

    private val serviceEndpoint = serviceDependency.serviceUrl

}
