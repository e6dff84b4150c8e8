package app.agent.photo

/**
 * "service" and "serviceOrgId" are always passed. "orgId" is added only when imOrgId is neither
 * null nor empty.
 */
internal fun i30.c_2.applyServiceHeaders(serviceDependency: ZIMServiceDependency) {
    i30.j_2.b(this, "service", serviceDependency.service.getValue2())
    i30.j_2.b(this, "serviceOrgId", serviceDependency.serviceOrgId)
    val imOrgId = serviceDependency.imOrgId
    if (!imOrgId.isNullOrEmpty()) {
        i30.j_2.b(this, "orgId", serviceDependency.imOrgId)
    }
}
