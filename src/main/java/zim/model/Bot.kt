/*
 * Holds one bot's details as an immutable serializable record that nests a BotService value, so
 * BotService must itself be serializable for this class to compile.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMBot")
data class Bot(
    val id: String,
    val botService: BotService,
    val name: String,
    val isActive: Boolean,
    val createdTime: String,
    val associatedChannels: List<String>?,
    val accountName: String?,
    val uuid: String,
    val logoURL: String?,
    val createdBy: String,
    val kind: String
) {
    /**
     * Prefixes output with the serial-name label instead of Bot; botService appears through its
     * own toString.
     */
    override fun toString(): String =
        "ZIMBot(id=$id, botService=$botService, name=$name, isActive=$isActive, createdTime=$createdTime" +
            ", associatedChannels=$associatedChannels, accountName=$accountName, uuid=$uuid, logoURL=$logoURL, createdBy=" +
            "$createdBy, kind=$kind)"
}
