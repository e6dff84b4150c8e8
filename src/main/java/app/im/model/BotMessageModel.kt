/*
 * Holds a bot record in the form the chat layer uses, built from a Bot by fromBotResponse. The
 * factory copies each scalar field straight across and rebuilds the nested service and provider as
 * BotService and Provider instances. The result is a plain holder: it shares no state and has no
 * required call order, and its fields cannot be reassigned after construction.
 */
package app.im.model

import zim.model.Bot

class BotMessageModel(
    val id: String,
    val botService: BotService,
    val name : String,
    val enabled: Boolean,
    val createdTime: String,
    val attachments: List<Any>?,
    val description: String?,
    val uuid: String,
    val version: String?,
    val createdBy : String,
    val kind: String
){
    /**
     * Service metadata attached to the bot, mirrored from the service object on the Bot.
     */
    class BotService( val logoURL: String,
                      val domain: String,
                      val provider: Provider,
                      val label: String,
                      val kind: String,
                      val id: String
    ){
        /**
         * Name and domain of the service's provider.
         */
        class Provider(
            val name : String,
            val domain : String
        )
    }

    companion object {
        /**
         * Maps one Bot to a new model field by field, with isActive becoming enabled. Nullable
         * fields such as attachments and description pass through unchanged.
         */
        fun fromBotResponse(model: Bot): BotMessageModel {
            return BotMessageModel(
                id = model.id,
                botService = BotService(
                    logoURL = model.botService.logoURL,
                    domain =  model.botService.domain,
                    provider = BotService.Provider(
                        name = model.botService.provider.name,
                        domain = model.botService.provider.domain,
                    ),
                    label =  model.botService.label,
                    kind = model.botService.kind,
                    id = model.botService.id,
                ),
                name = model.name,
                enabled = model.isActive,
                createdTime = model.createdTime,
                attachments = model.associatedChannels,
                description =  model.accountName,
                uuid = model.uuid,
                version =  model.logoURL,
                createdBy =  model.createdBy,
                kind =  model.kind,

            )
        }
    }
}
