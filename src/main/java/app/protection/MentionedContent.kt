package app.protection

import ai.result.EntityBase
import com.zoho.support.util.parseLongOrZero

/**
 * The entity id is parsed from id; html and mentions play no part in it.
 */
class MentionedContent(
    id: String,
    val html: String,
    val mentions: List<Mention>,
    val contentType: String
) : EntityBase(id.parseLongOrZero())
