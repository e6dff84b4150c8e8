/*
 * Records one unmasking in a module entity. The entity id comes from parseLongOrZero.
 */
package app.protection

import ai.result.EntityBase
import com.zoho.support.util.parseLongOrZero

class UnmaskEvent(
    val maskId: String,
    val module: String,
    entityId: String,
    val unmaskedAt: String
) : EntityBase(entityId.parseLongOrZero())
