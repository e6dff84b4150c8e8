/*
 * Builds a Channel from fifteen values passed through unchanged and in order. The parameter list
 * matches FifteenColumnRowMapper's transform type, so IntegrationFactory::create can map those
 * rows straight to Channel.
 */
package app.chat.model

import app.session3.Channel

internal object IntegrationFactory {
  fun create(
    id_: String,
    integrationService: String,
    name: String,
    readReceiptsConfig: Long,
    webhookConfig: Long,
    createdTime: String,
    description: String?,
    flags: Long,
    label: String?,
    persistentFlags: Long,
    logoURL: String,
    createdBy: String,
    updateTime: Long,
    kind: String,
    index: Long,
  ): Channel {
    return Channel(
      id_,
      integrationService,
      name,
      readReceiptsConfig,
      webhookConfig,
      createdTime,
      description,
      flags,
      label,
      persistentFlags,
      logoURL,
      createdBy,
      updateTime,
      kind,
      index,
    )
  }
}
