/*
 * Names each send action the send menu can offer; every menu row is tagged with one.
 */
package com.zoho.support.threads.domain.models

enum class SendOptions {
    SEND,
    SEND_CLOSE,
    SCHEDULE_REPLY,
    SCHEDULE,
    SCHEDULE_CLOSE,
    RESCHEDULE,
    RESCHEDULE_CLOSE,
    CONTINUE_SCHEDULE,
    CONTINUE_SCHEDULE_CLOSE,
    SAVE,
    SEND_UPDATE_STATUS
}
