/*
 * Adds the service and service org headers to a Ktor request, and adds orgId only when imOrgId is
 * neither null nor empty.
 */
package app.agent.photo

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header

internal fun HttpRequestBuilder.applyServiceHeaders(serviceDependency: ZIMServiceDependency) {
    header("service", serviceDependency.service.value)
    header("serviceOrgId", serviceDependency.serviceOrgId)
    val imOrgId = serviceDependency.imOrgId
    if (!imOrgId.isNullOrEmpty()) {
        header("orgId", serviceDependency.imOrgId)
    }
}
