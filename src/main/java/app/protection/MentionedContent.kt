package app.protection

import ai.result.EntityBase
import com.zoho.support.util.parseLongOrZero

/**
 * The entity id is parsed from entityId; html and mentions play no part in it.
 */
class MentionedContent(
    val entityId: String,
    val html: String,
    val mentions: List<String>,
    val contentType: String
) : EntityBase(parseLongOrZero(entityId))
