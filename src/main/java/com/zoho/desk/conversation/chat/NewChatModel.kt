/*
 * Wraps each chat Message in a sealed set of variants, where the variant's class alone chooses how
 * the message is treated, since every variant carries the same fields. Each variant holds the
 * message plus isTop and isBottom flags that default to false. The extra display flags live in the
 * shared base, and SyncMessage adds a counter.
 */
package com.zoho.desk.conversation.chat

import com.zoho.desk.conversation.pojo.Message

/**
 * Being sealed, a when over NewChatModel can be exhaustive without an else branch, so adding a
 * variant forces every such when to handle it. Each variant overrides the three open properties,
 * so reads and writes go to the variant's own fields.
 */
sealed class NewChatModel(open var message: Message,open var isTop : Boolean, open var isBottom: Boolean) {

    /**
     * These three flags are declared in the base body, not in any data class constructor, so
     * equals, hashCode and copy ignore them; a copy() starts with all three false and must have
     * them set again.
     */
    var isClickable: Boolean = false
    var isCanShowDate: Boolean = false
    var isCanShowActor: Boolean = false

    /**
     * Data class equality also compares the class, so an InMessage and an OutMessage holding an
     * equal message are not equal.
     */
    data class InMessage(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom)

    data class InCardMessage(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom)

    data class OutMessage(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom)

    data class LayoutOutMessage(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom)

    data class OutListMessage(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom)

    data class OutCarouselMessage(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom)

    data class OutAttachmentMessage(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom)

    data class OutOtherAttachmentMessage(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom)

    data class InAudioAttachmentMessage(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom)

    data class InFileAttachmentMessage(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom)


    data class ActionMessage(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom)

    data class InfoMessage(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom)

    data class TextOutMessage(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom)

    data class TextSingleArticleOutMessage(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom)



    data class Space(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom)

    data class SubmitTicketOutMessage(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom)

    data class SyncMessage(override var message: Message, override var isTop: Boolean = false, override var isBottom: Boolean = false) : NewChatModel(message,isTop,isBottom){
        // Like the base flags, syncCount is outside the constructor: it starts at 0, and copy()
        // resets it and equality ignores it.
        var syncCount: Long = 0L
    }

}
