/*
 * Data entity holding a portal id, a configuration name and its boolean status, passing 0 to
 * EntityBase.
 */
package ai

import ai.result.EntityBase

data class GenerativeAIConfiguration(val portalId: Long,
                                     val configurationName: String,
                                     val configurationStatus:Boolean):EntityBase(0)
