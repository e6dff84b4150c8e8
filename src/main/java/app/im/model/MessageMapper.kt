/*
 * Converts a ZIM-side chat message, with everything nested in it, into the app's IM model objects.
 * toMessage starts the walk through mapMessageData, which fans out to the actor, info, attachment,
 * location, layout, template and meta mappers; layouts then go down through mapLayout, mapColumn
 * and the per-column helpers. Card columns lead back into mapRows and mapLayout, so layouts can
 * nest inside cards to any depth. Enum mappers translate each constant to its same-named IM
 * constant, and lists become arrays in the same order. No state is kept besides the constructor's
 * message, so calls can come in any order.
 */
package app.im.model

import com.zoho.im.core.domain.model.ZIMActorType
import com.zoho.im.core.domain.model.ZIMButtonAction
import com.zoho.im.core.domain.model.ZIMColumnType
import com.zoho.im.core.domain.model.ZIMExtIdType
import com.zoho.im.core.domain.model.ZIMExternalInfoActionType
import com.zoho.im.core.domain.model.ZIMInfoActionType
import com.zoho.im.core.domain.model.ZIMInputType
import com.zoho.im.core.domain.model.ZIMLayoutArrangement
import com.zoho.im.core.domain.model.ZIMMessageDirection
import com.zoho.im.core.domain.model.ZIMMessageStatus
import com.zoho.im.core.domain.model.ZIMMessageType
import com.zoho.im.core.domain.model.ZIMTextStyle
import com.zoho.im.sdk.core.domain.IMActorType
import com.zoho.im.sdk.core.domain.IMButtonAction
import com.zoho.im.sdk.core.domain.IMColumnType
import com.zoho.im.sdk.core.domain.IMExtIdType
import com.zoho.im.sdk.core.domain.IMExternalInfoActionType
import com.zoho.im.sdk.core.domain.IMInfoActionType
import com.zoho.im.sdk.core.domain.IMInputType
import com.zoho.im.sdk.core.domain.IMLayoutArrangement
import com.zoho.im.sdk.core.domain.IMMessageDirection
import com.zoho.im.sdk.core.domain.IMMessageStatus
import com.zoho.im.sdk.core.domain.IMMessageType
import com.zoho.im.sdk.core.domain.IMTextStyle

import zim.model.ZIMMessage
import zim.model.ZIMMeta
import zim.model.ZIMMetaData
import zim.model.ZimActor
import zim.model.Attachment2
import zim.model.ZIMButtonData
import zim.model.ZIMSubmitData
import zim.model.ChatTarget
import zim.model.TemplateLayout
import zim.model.TextData
import zim.model.CardData
import zim.model.MessageForward
import zim.model.RawMedia
import zim.model.ZIMInformation
import zim.model.ZIMInputData
import zim.model.ZIMLayout
import zim.model.ZIMLayoutColumn
import zim.model.ZIMLayoutMeta
import zim.model.LayoutRow as ZIMLayoutRow
import zim.model.ZIMMediaData
import zim.model.Location2
import zim.model.LayoutSource

/**
 * Holds one ZIMMessage, which only toMessage reads; every other method works only from its
 * argument, so it can convert unrelated data as well.
 */
class MessageMapper(private val message: ZIMMessage) {

    /**
     * The when has no else branch, so a constant added to ZIMMessageType stops compilation here
     * until it gets a branch. The same holds for every enum mapper below.
     */
    fun mapMessageType(messageType: ZIMMessageType): IMMessageType = when (messageType) {
        ZIMMessageType.TEXT -> IMMessageType.TEXT
        ZIMMessageType.INFO -> IMMessageType.INFO
        ZIMMessageType.ATTACHMENT -> IMMessageType.ATTACHMENT
        ZIMMessageType.LOCATION -> IMMessageType.LOCATION
        ZIMMessageType.LAYOUT -> IMMessageType.LAYOUT
        ZIMMessageType.TEMPLATE -> IMMessageType.TEMPLATE
        ZIMMessageType.EXTERNAL_INFO -> IMMessageType.EXTERNAL_INFO
        ZIMMessageType.ACTION -> IMMessageType.ACTION
        ZIMMessageType.UNKNOWN -> IMMessageType.UNKNOWN
    }

    /**
     * Maps the arrangement, then each column through mapColumn, keeping column order.
     * mapCardContent and mapRows both call this, so a card column's rows come back here
     * recursively.
     */
    fun mapLayout(layoutRow: ZIMLayoutRow): app.im.model.LayoutRow = LayoutRow(
        mapLayoutArrangement(layoutRow.arrangement), layoutRow.columns.map { mapColumn(it) }.toTypedArray()
    )

    /**
     * Each status, UNKNOWN included, maps to the IM constant with the same name.
     */
    fun mapMessageStatus(messageStatus: ZIMMessageStatus): IMMessageStatus = when (messageStatus) {
        ZIMMessageStatus.DELETED -> IMMessageStatus.DELETED
        ZIMMessageStatus.SAVED -> IMMessageStatus.SAVED
        ZIMMessageStatus.QUEUED -> IMMessageStatus.QUEUED
        ZIMMessageStatus.DELIVERED -> IMMessageStatus.DELIVERED
        ZIMMessageStatus.READ -> IMMessageStatus.READ
        ZIMMessageStatus.FAILED -> IMMessageStatus.FAILED
        ZIMMessageStatus.DEvalED -> IMMessageStatus.DEvalED
        ZIMMessageStatus.SENT -> IMMessageStatus.SENT
        ZIMMessageStatus.UNKNOWN -> IMMessageStatus.UNKNOWN
    }

    /**
     * Only ids is carried into IMSubmitData; mapColumn uses this for submit columns.
     */
    fun mapTarget(submitData: ZIMSubmitData): IMSubmitData = IMSubmitData(
        ids = submitData.ids
    )

    /**
     * Fields are copied unchanged; type is passed through as it is rather than through an enum
     * mapper. mapInfo calls this once per target.
     */
    fun mapParticipant(target: ChatTarget): IMTarget = IMTarget(
        id = target.id,
        type = target.type,
        deskActorId = target.deskActorId,
        email = target.email,
        photoURL = target.photoURL
    )

    /**
     * A template without a layout maps to layout = null.
     */
    fun mapForm(templateLayout: TemplateLayout): IMTemplateLayout = IMTemplateLayout(
        layout = templateLayout.layout?.let { mapCardContent(it) }
    )

    /**
     * A null style stays null; text is copied without change.
     */
    fun mapTextBlock(textData: TextData): IMTextData = IMTextData(
        style = textData.style?.let { mapTextStyle(it) },
        text = textData.text
    )

    /**
     * Has only three branches and no UNKNOWN constant.
     */
    fun mapTextStyle(textStyle: ZIMTextStyle): IMTextStyle = when (textStyle) {
        ZIMTextStyle.TITLE -> IMTextStyle.TITLE
        ZIMTextStyle.SUB_TITLE -> IMTextStyle.SUB_TITLE
        ZIMTextStyle.DESCRIPTION -> IMTextStyle.DESCRIPTION
    }

    fun mapActorType(actorType: ZIMActorType): IMActorType = when (actorType) {
        ZIMActorType.END_USER -> IMActorType.END_USER
        ZIMActorType.AGENT -> IMActorType.AGENT
        ZIMActorType.BOT -> IMActorType.BOT
        ZIMActorType.SYSTEM -> IMActorType.SYSTEM
        ZIMActorType.UNKNOWN -> IMActorType.UNKNOWN
    }

    /**
     * Only type and extIdType go through enum mappers; photoURL is copied into photoUrl, and the
     * other fields are copied as they are.
     */
    fun mapActor(actor: ZimActor): IMActor = IMActor(
        id = actor.id,
        extId = actor.extId,
        name = actor.name,
        email = actor.email,
        photoUrl = actor.photoURL,
        type = mapActorType(actor.type),
        phone = actor.phone,
        status = actor.status,
        extIdType = mapExtIdType(actor.extIdType),
        service = actor.service
    )

    /**
     * Copies the seven fields unchanged; type and kind keep their source values without mapping.
     */
    fun mapAttachment(attachment: Attachment2): IMAttachment = IMAttachment(
        id = attachment.id,
        name = attachment.name,
        size = attachment.size,
        type = attachment.type,
        createdTime = attachment.createdTime,
        url = attachment.url,
        kind = attachment.kind,
    )

    /**
     * Callers pass only non-null actions, since each wraps the call in let, so a missing action
     * stays null upstream.
     */
    fun mapButtonAction(buttonAction: ZIMButtonAction): IMButtonAction = when (buttonAction) {
        ZIMButtonAction.REPLY -> IMButtonAction.REPLY
        ZIMButtonAction.SELECT -> IMButtonAction.SELECT
        ZIMButtonAction.REDIRECT -> IMButtonAction.REDIRECT
        ZIMButtonAction.SKIP -> IMButtonAction.SKIP
        ZIMButtonAction.FETCH -> IMButtonAction.FETCH
        ZIMButtonAction.PHONE_NUMBER -> IMButtonAction.PHONE_NUMBER
    }

    /**
     * Serves emoji, button and url_button columns in mapColumn; a null action yields a null
     * action.
     */
    fun mapButtonInfo(buttonData: ZIMButtonData): IMButtonData = IMButtonData(
        text = buttonData.text,
        value = buttonData.value,
        action = buttonData.action?.let { mapButtonAction(it) },
        source = buttonData.source,
        labels = buttonData.labels
    )

    /**
     * A non-null source goes through mapRows, which maps each row with mapLayout. A card can
     * therefore hold rows whose columns hold further cards.
     */
    fun mapSection(cardData: CardData): IMCardData = IMCardData(
        action = cardData.action,
        text = cardData.text,
        source = cardData.source?.let { mapRows(it) }
    )

    /**
     * Each column type, UNKNOWN included, maps to the same-named IM constant; mapColumn always
     * calls this, whatever payloads the column has.
     */
    fun mapColumnType(columnType: ZIMColumnType): IMColumnType = when (columnType) {
        ZIMColumnType.HTML -> IMColumnType.HTML
        ZIMColumnType.INPUT -> IMColumnType.INPUT
        ZIMColumnType.IMAGE -> IMColumnType.IMAGE
        ZIMColumnType.SUBMIT -> IMColumnType.SUBMIT
        ZIMColumnType.BUTTON -> IMColumnType.BUTTON
        ZIMColumnType.EMOJI -> IMColumnType.EMOJI
        ZIMColumnType.URL_BUTTON -> IMColumnType.URL_BUTTON
        ZIMColumnType.CARD -> IMColumnType.CARD
        ZIMColumnType.TEXT -> IMColumnType.TEXT
        ZIMColumnType.AUDIO -> IMColumnType.AUDIO
        ZIMColumnType.VIDEO -> IMColumnType.VIDEO
        ZIMColumnType.DOCUMENT -> IMColumnType.DOCUMENT
        ZIMColumnType.URL -> IMColumnType.URL
        ZIMColumnType.UNKNOWN -> IMColumnType.UNKNOWN
    }

    /**
     * Only two directions exist, and each maps to its same-named counterpart.
     */
    fun mapDirection(messageDirection: ZIMMessageDirection): IMMessageDirection = when (messageDirection) {
        ZIMMessageDirection.OUT -> IMMessageDirection.OUT
        ZIMMessageDirection.IN -> IMMessageDirection.IN
    }

    /**
     * Used by mapActor for every actor's extIdType.
     */
    fun mapExtIdType(type: ZIMExtIdType): IMExtIdType = when (type) {
        ZIMExtIdType.UUID -> IMExtIdType.UUID
        ZIMExtIdType.PHONE_NUMBER -> IMExtIdType.PHONE_NUMBER
        ZIMExtIdType.USERNAME -> IMExtIdType.USERNAME
        ZIMExtIdType.EMAIL -> IMExtIdType.EMAIL
        ZIMExtIdType.UNKNOWN -> IMExtIdType.UNKNOWN
    }

    /**
     * Only the action is carried over, through mapExternalInfoActionType.
     */
    fun mapExternalInfo(externalInfo: MessageForward): IMExternalInformation = IMExternalInformation(
        action = mapExternalInfoActionType(externalInfo.action)
    )

    /**
     * UN_IDENTIFIED maps to UN_IDENTIFIED, like every other constant here.
     */
    fun mapExternalInfoActionType(type: ZIMExternalInfoActionType): IMExternalInfoActionType = when (type) {
        ZIMExternalInfoActionType.CHAT_BLOCKED -> IMExternalInfoActionType.CHAT_BLOCKED
        ZIMExternalInfoActionType.CHAT_UNBLOCKED -> IMExternalInfoActionType.CHAT_UNBLOCKED
        ZIMExternalInfoActionType.NEW_FOLLOWER -> IMExternalInfoActionType.NEW_FOLLOWER
        ZIMExternalInfoActionType.GC_CONVERSATION_ENDED -> IMExternalInfoActionType.GC_CONVERSATION_ENDED
        ZIMExternalInfoActionType.ZIA_CONVERSATION_ENDED -> IMExternalInfoActionType.ZIA_CONVERSATION_ENDED
        ZIMExternalInfoActionType.UN_IDENTIFIED -> IMExternalInfoActionType.UN_IDENTIFIED
    }

    /**
     * Wraps the raw value as the content of an Html2; html columns use this.
     */
    fun mapMedia(media: RawMedia): Html2 = Html2(
        content = media.value
    )

    /**
     * Each of the thirteen actions maps to the IM constant of the same name.
     */
    fun mapInfoActionType(infoActionType: ZIMInfoActionType): IMInfoActionType = when (infoActionType) {
        ZIMInfoActionType.END_SESSION -> IMInfoActionType.END_SESSION
        ZIMInfoActionType.CHAT_ACCEPT -> IMInfoActionType.CHAT_ACCEPT
        ZIMInfoActionType.CHAT_TRANSFER -> IMInfoActionType.CHAT_TRANSFER
        ZIMInfoActionType.CHAT_REOPEN -> IMInfoActionType.CHAT_REOPEN
        ZIMInfoActionType.BLOCK_SESSION -> IMInfoActionType.BLOCK_SESSION
        ZIMInfoActionType.UNBLOCK_SESSION -> IMInfoActionType.UNBLOCK_SESSION
        ZIMInfoActionType.ADD_PARTICIPANT -> IMInfoActionType.ADD_PARTICIPANT
        ZIMInfoActionType.REMOVE_PARTICIPANT -> IMInfoActionType.REMOVE_PARTICIPANT
        ZIMInfoActionType.USER_LEFT -> IMInfoActionType.USER_LEFT
        ZIMInfoActionType.USER_JOINED -> IMInfoActionType.USER_JOINED
        ZIMInfoActionType.CHAT_REOPENED_ON_TRANSFER -> IMInfoActionType.CHAT_REOPENED_ON_TRANSFER
        ZIMInfoActionType.CHAT_AUTO_ASSIGN -> IMInfoActionType.CHAT_AUTO_ASSIGN
        ZIMInfoActionType.UN_IDENTIFIED -> IMInfoActionType.UN_IDENTIFIED
    }

    /**
     * actor and action are required and always mapped. Targets keep their order, so an empty list
     * gives an empty array and two targets give a two-element array.
     */
    fun mapInfo(information: ZIMInformation): IMInformation = IMInformation(
        actor = mapActor(information.actor),
        action = mapInfoActionType(information.action),
        targets = information.targets.map { mapParticipant(it) }.toTypedArray()
    )

    /**
     * Only type is converted. value, size, step, min, max, displayFormat and accept are copied as
     * they are, with no check between min, max and step.
     */
    fun mapInput(inputData: ZIMInputData): IMInputData = IMInputData(
        value = inputData.value,
        type = inputData.type?.let { mapInputType(it) },
        labels = inputData.labels,
        size = inputData.size,
        step = inputData.step,
        max = inputData.max,
        min = inputData.min,
        displayFormat = inputData.displayFormat,
        accept = inputData.accept
    )

    /**
     * Has no UNKNOWN branch, unlike several of the other enum mappers.
     */
    fun mapInputType(inputType: ZIMInputType): IMInputType = when (inputType) {
        ZIMInputType.TEXT -> IMInputType.TEXT
        ZIMInputType.EMAIL -> IMInputType.EMAIL
        ZIMInputType.URL -> IMInputType.URL
        ZIMInputType.NUMBER -> IMInputType.NUMBER
        ZIMInputType.CURRENCY -> IMInputType.CURRENCY
        ZIMInputType.SLIDER -> IMInputType.SLIDER
        ZIMInputType.DATE -> IMInputType.DATE
        ZIMInputType.TIME -> IMInputType.TIME
        ZIMInputType.DATETIME -> IMInputType.DATETIME
        ZIMInputType.FILE -> IMInputType.FILE
        ZIMInputType.LOCATION -> IMInputType.LOCATION
    }

    /**
     * rows is required and always mapped, while meta is optional: null meta gives null, and an
     * empty list gives an empty array. For example, two rows of three columns each give an array
     * of two LayoutRow, each holding three LayoutColumn.
     */
    fun mapCardContent(cardContent: ZIMLayout): IMLayout = IMLayout(
        type = cardContent.type,
        rows = cardContent.rows.map { mapLayout(it) }.toTypedArray(),
        meta = cardContent.meta?.map { mapColumnGroup(it) }?.toTypedArray()
    )

    /**
     * Carousel and list are the only arrangements.
     */
    fun mapLayoutArrangement(layoutArrangement: ZIMLayoutArrangement): IMLayoutArrangement = when (layoutArrangement) {
        ZIMLayoutArrangement.CAROUSEL -> IMLayoutArrangement.CAROUSEL
        ZIMLayoutArrangement.LIST -> IMLayoutArrangement.LIST
    }

    /**
     * type is always mapped, but each payload is mapped only when present, whatever the type. A
     * TEXT column that also carries a button gets both mapped. image, audio, video, document and
     * url share mapButtonSpec, and emoji, button and url_button share mapButtonInfo.
     */
    fun mapColumn(column: ZIMLayoutColumn): LayoutColumn = LayoutColumn(
        type = mapColumnType(column.type),
        id = column.id,
        image = column.image?.let { mapButtonSpec(it) },
        submit = column.submit?.let { mapTarget(it) },
        html = column.html?.let { mapMedia(it) },
        card = column.card?.let { mapSection(it) },
        text = column.text?.let { mapTextBlock(it) },
        emoji = column.emoji?.let { mapButtonInfo(it) },
        button = column.button?.let { mapButtonInfo(it) },
        input = column.input?.let { mapInput(it) },
        audio = column.audio?.let { mapButtonSpec(it) },
        video = column.video?.let { mapButtonSpec(it) },
        document = column.document?.let { mapButtonSpec(it) },
        url_button = column.url_button?.let { mapButtonInfo(it) },
        url = column.url?.let { mapButtonSpec(it) }
    )

    /**
     * A null data list gives null; otherwise each entry goes through mapOption in order.
     */
    fun mapColumnGroup(layoutMeta: ZIMLayoutMeta): LayoutMeta = LayoutMeta(
        type = layoutMeta.type,
        data = layoutMeta.data?.map { mapOption(it) }?.toTypedArray()
    )

    /**
     * The return type is nullable, but this always builds a Rows. Empty source rows give a Rows
     * around an empty array.
     */
    fun mapRows(source: LayoutSource): Rows? {
        return source.rows.map { mapLayout(it) }.toTypedArray().let {
            Rows(it)
        }
    }

    /**
     * Latitude and longitude are copied without conversion or range checks.
     */
    fun mapAttachmentInfo(location: Location2): AttachmentInfo = AttachmentInfo(
        latitude = location.latitude,
        longitude = location.longitude
    )

    /**
     * A null action stays null; text, source and value are copied as they are.
     */
    fun mapButtonSpec(media: ZIMMediaData): app.im.model.MediaData = app.im.model.MediaData(
        action = media.action?.let { mapButtonAction(it) },
        text = media.text,
        source = media.source,
        value = media.value,
    )

    /**
     * Converts the message given to the constructor; calling it again rebuilds the whole tree.
     */
    fun toMessage(): Message = mapMessageData(message)

    /**
     * Copies a name and value pair; mapMessageData applies this to each meta entry.
     */
    fun mapProperty(meta: ZIMMeta): IMMeta = IMMeta(
        name = meta.name,
        value = meta.value
    )

    /**
     * Copies the six fields unchanged; mapColumnGroup calls this once per entry.
     */
    fun mapOption(metaData: ZIMMetaData): IMMetaData = IMMetaData(
        sourceUrl = metaData.sourceUrl,
        sourceId = metaData.sourceId,
        ctwaClid = metaData.ctwaClid,
        sourceType = metaData.sourceType,
        body = metaData.body,
        headLine = metaData.headLine
    )

    /**
     * actor, direction, status and type are required and always mapped; every other nested part is
     * mapped only when present. replyToMessage recurses into this same method, so a reply that
     * itself quotes a reply is mapped to the full depth of the data. meta follows the
     * null-versus-empty rule of mapCardContent.
     */
    fun mapMessageData(message: ZIMMessage): Message = Message(
        id = message.id,
        sessionId = message.sessionId,
        displayMessage = message.displayMessage,
        createdTime = message.createdTime,
        statusUpdatedTime = message.statusUpdatedTime,
        actor = mapActor(message.actor),
        direction = mapDirection(message.direction),
        index = message.index,
        replyToMessage = message.replyToMessage?.let { mapMessageData(it) },
        attachment = message.attachment?.let { mapAttachment(it) },
        fullContentURL = message.fullContentURL,
        contentType = message.contentType,
        status = mapMessageStatus(message.status),
        info = message.info?.let { mapInfo(it) },
        externalInfo = message.externalInfo?.let { mapExternalInfo(it) },
        location = message.location?.let { mapAttachmentInfo(it) },
        layout = message.layout?.let { mapCardContent(it) },
        template = message.template?.let { mapForm(it) },
        meta = message.meta?.map { mapProperty(it) }?.toTypedArray(),
        isRead = message.isRead,
        type = mapMessageType(message.type),
        kind = message.kind
    )

}
