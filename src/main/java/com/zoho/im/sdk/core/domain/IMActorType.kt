/*
 * Actor kinds a conversation participant can take, including UNKNOWN.
 */
package com.zoho.im.sdk.core.domain

enum class IMActorType {
    END_USER, AGENT, BOT, SYSTEM, UNKNOWN
}
