package app.mapping3

import app.article.HelpCenter
import app.article.HelpCenterMapping
import app.article2.HelpCenter as DomainHelpCenter
import network.model.NetworkHelpCenter

/** A stored help center as the domain model, with the locales stored for it. */
internal fun HelpCenter.toDomainModel(supportedLocales: List<String>) = DomainHelpCenter(
    orgId = orgId,
    helpCenterId = helpCenterId,
    name = name,
    logoUrl = logoUrl,
    primaryLocale = primaryLocale,
    status = status,
    isDefault = isDefault,
    isMultilingualEnabled = isMultilingualEnabled,
    url = url,
    supportedLocales = supportedLocales,
)

/** A fetched help center as the domain model of the org it was fetched for. */
internal fun NetworkHelpCenter.toDomainModel(orgId: Long) = DomainHelpCenter(
    orgId = orgId,
    helpCenterId = id,
    name = name,
    logoUrl = logoUrl,
    primaryLocale = primaryLocale,
    status = status,
    isDefault = isDefault,
    isMultilingualEnabled = isMultilingualEnabled,
    url = url,
    supportedLocales = locales,
)

/** A fetched help center as a stored row of the given org. */
internal fun NetworkHelpCenter.toLocalModel(orgId: Long) = HelpCenter(
    orgId = orgId,
    helpCenterId = id,
    name = name,
    logoUrl = logoUrl,
    primaryLocale = primaryLocale,
    status = status,
    isDefault = isDefault,
    isMultilingualEnabled = isMultilingualEnabled,
    url = url,
)

/** One stored mapping row for each department of the help center and each of its locales. */
internal fun NetworkHelpCenter.toLocalMappings(orgId: Long): List<HelpCenterMapping> =
    departmentIds.flatMap { departmentId ->
        locales.map { locale -> HelpCenterMapping(orgId, id, departmentId, locale) }
    }
