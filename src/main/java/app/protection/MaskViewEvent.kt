/*
 * Records one viewed mask with its original text. Its entity id is 0.
 */
package app.protection

import ai.result.EntityBase

class MaskViewEvent(
    val maskId: String,
    val originalText: String,
    val viewedAt: String
) : EntityBase(0L)
