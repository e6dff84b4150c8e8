/*
 * Holds one column of a layout as a data class in which only `type` always has a value and the
 * other fifteen fields are nullable payload slots. The nested serializer reads and writes it by
 * hand under kotlinx.serialization: one descriptor fixes the key names and the indexes 0 to 14,
 * and both `deserialize` and `serialize` use those same indexes. On input, a missing `type`
 * becomes `ZIMColumnType.UNKNOWN`. On output, an `UNKNOWN` type and null payloads are left out
 * unless the format asks for defaults to be encoded.
 */
package zim.model

import com.zoho.im.core.domain.model.ZIMColumnType
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/**
 * `type` defaults to `UNKNOWN` and every other property defaults to null, so a column can be built
 * with only the payload it needs. Several slots share a payload class: `image`, `audio`, `video`,
 * `document` and `url` all hold `MediaData`, while `emoji`, `button` and `url_button` all hold
 * `ZIMButtonData`. Only the slot name tells them apart.
 */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
@Serializable(with = ZIMLayoutColumn.ZIMLayoutColumnSerializer::class)
data class ZIMLayoutColumn(
    val type: ZIMColumnType = ZIMColumnType.UNKNOWN,
    val id: String? = null,
    val image: MediaData? = null,
    val submit: ZIMSubmitData? = null,
    val html: RawMedia? = null,
    val card: CardData? = null,
    val text: TextData? = null,
    val emoji: ZIMButtonData? = null,
    val button: ZIMButtonData? = null,
    val input: ZIMInputData? = null,
    val audio: MediaData? = null,
    val video: MediaData? = null,
    val document: MediaData? = null,
    @SerialName(value = "url_button")
    val url_button: ZIMButtonData? = null,
    val url: MediaData? = null,
) {
    object ZIMLayoutColumnSerializer : KSerializer<ZIMLayoutColumn>{
        /**
         * The order of elements here sets the index of each key. `deserialize` and `serialize`
         * both refer to keys by these numbers, so adding, removing or reordering an element means
         * changing the matching index in all three places.
         */
        override val descriptor: SerialDescriptor =
            buildClassSerialDescriptor("com.zoho.im.core.domain.model.ZIMLayoutColumn"){
                // `type` is declared optional even though its property is non-null, so input
                // without a `type` key still decodes. `deserialize` fills in `UNKNOWN` in that
                // case.
                element<ZIMColumnType>("type", isOptional = true)
                element<String?>("id", isOptional = true)
                element<MediaData?>("image", isOptional = true)
                element<ZIMSubmitData?>("submit", isOptional = true)
                element<RawMedia?>("html", isOptional = true)
                element<CardData?>("card", isOptional = true)
                element<TextData?>("text", isOptional = true)
                element<ZIMButtonData?>("emoji", isOptional = true)
                element<ZIMButtonData?>("button", isOptional = true)
                element<ZIMInputData?>("input", isOptional = true)
                element<MediaData?>("audio", isOptional = true)
                element<MediaData?>("video", isOptional = true)
                element<MediaData?>("document", isOptional = true)
                // Index 13 is the key `url_button`, which maps to the property of the same name
                // and to the local `urlButton` in `deserialize`.
                element<ZIMButtonData?>("url_button", isOptional = true)
                element<MediaData?>("url", isOptional = true)
            }

        /**
         * Decodes into fifteen locals and builds the column once the structure has been read. Any
         * key the input leaves out keeps its null, so the constructor receives null for that
         * payload.
         */
        override fun deserialize(decoder: Decoder): ZIMLayoutColumn {
            return decoder.decodeStructure(descriptor) {
                // `type` is held as nullable here so that "key absent" can be told apart from a
                // decoded value and replaced with `UNKNOWN` at the end.
                var type: ZIMColumnType? = null
                var id: String? = null
                var image: MediaData? = null
                var submit: ZIMSubmitData? = null
                var html: RawMedia? = null
                var card: CardData? = null
                var text: TextData? = null
                var emoji: ZIMButtonData? = null
                var button: ZIMButtonData? = null
                var input: ZIMInputData? = null
                var audio: MediaData? = null
                var video: MediaData? = null
                var document: MediaData? = null
                var urlButton: ZIMButtonData? = null
                var url: MediaData? = null

                // The sequential path applies when the decoder reports that every element arrives
                // in descriptor order. It then reads indexes 0 to 14 one after another without
                // asking for an index.
                if (decodeSequentially()) {
                    type = decodeSerializableElement(descriptor = descriptor, index = 0, deserializer = ZIMColumnType.serializer())
                    id = decodeNullableSerializableElement(descriptor = descriptor, index = 1, deserializer = String.serializer())
                    image = decodeNullableSerializableElement(descriptor = descriptor, index = 2, deserializer = MediaData.serializer())
                    submit = decodeNullableSerializableElement(descriptor = descriptor, index = 3, deserializer = ZIMSubmitData.serializer())
                    html = decodeNullableSerializableElement(descriptor = descriptor, index = 4, deserializer = RawMedia.serializer())
                    card = decodeNullableSerializableElement(descriptor = descriptor, index = 5, deserializer = CardData.serializer())
                    text = decodeNullableSerializableElement(descriptor = descriptor, index = 6, deserializer = TextData.serializer())
                    emoji = decodeNullableSerializableElement(descriptor = descriptor, index = 7, deserializer = ZIMButtonData.serializer())
                    button = decodeNullableSerializableElement(descriptor = descriptor, index = 8, deserializer = ZIMButtonData.serializer())
                    input = decodeNullableSerializableElement(descriptor = descriptor, index = 9, deserializer = ZIMInputData.serializer())
                    audio = decodeNullableSerializableElement(descriptor = descriptor, index = 10, deserializer = MediaData.serializer())
                    video = decodeNullableSerializableElement(descriptor = descriptor, index = 11, deserializer = MediaData.serializer())
                    document = decodeNullableSerializableElement(descriptor = descriptor, index = 12, deserializer = MediaData.serializer())
                    urlButton = decodeNullableSerializableElement(descriptor = descriptor, index = 13, deserializer = ZIMButtonData.serializer())
                    url = decodeNullableSerializableElement(descriptor = descriptor, index = 14, deserializer = MediaData.serializer())
                } else {
                    // In the general path, keys may come in any order and any of them may be
                    // missing. The loop asks the decoder for the next index until it returns
                    // `DECODE_DONE`.
                    while (true) {
                        // An index outside 0 to 14 falls to the `else` branch and throws
                        // `SerializationException`, which ends decoding of the whole column.
                        when (val index = decodeElementIndex(descriptor)) {
                            CompositeDecoder.DECODE_DONE -> break
                            // `type` uses the non-nullable element decoder, so a value present for
                            // `type` must decode to a `ZIMColumnType`. The value decoded so far is
                            // passed as `previousValue`, and the result is assigned over it if the
                            // key shows up again.
                            0 -> type = decodeSerializableElement(descriptor = descriptor, index = 0, deserializer = ZIMColumnType.serializer(), previousValue = type)
                            // The remaining fields use the nullable decoder, so an explicit null
                            // in the input is accepted and leaves the field null.
                            1 -> id = decodeNullableSerializableElement(descriptor = descriptor, index = 1, deserializer = String.serializer(), previousValue = id)
                            2 -> image = decodeNullableSerializableElement(descriptor = descriptor, index = 2, deserializer = MediaData.serializer(), previousValue = image)
                            3 -> submit = decodeNullableSerializableElement(descriptor = descriptor, index = 3, deserializer = ZIMSubmitData.serializer(), previousValue = submit)
                            4 -> html = decodeNullableSerializableElement(descriptor = descriptor, index = 4, deserializer = RawMedia.serializer(), previousValue = html)
                            5 -> card = decodeNullableSerializableElement(descriptor = descriptor, index = 5, deserializer = CardData.serializer(), previousValue = card)
                            6 -> text = decodeNullableSerializableElement(descriptor = descriptor, index = 6, deserializer = TextData.serializer(), previousValue = text)
                            7 -> emoji = decodeNullableSerializableElement(descriptor = descriptor, index = 7, deserializer = ZIMButtonData.serializer(), previousValue = emoji)
                            8 -> button = decodeNullableSerializableElement(descriptor = descriptor, index = 8, deserializer = ZIMButtonData.serializer(), previousValue = button)
                            9 -> input = decodeNullableSerializableElement(descriptor = descriptor, index = 9, deserializer = ZIMInputData.serializer(), previousValue = input)
                            10 -> audio = decodeNullableSerializableElement(descriptor = descriptor, index = 10, deserializer = MediaData.serializer(), previousValue = audio)
                            11 -> video = decodeNullableSerializableElement(descriptor = descriptor, index = 11, deserializer = MediaData.serializer(), previousValue = video)
                            12 -> document = decodeNullableSerializableElement(descriptor = descriptor, index = 12, deserializer = MediaData.serializer(), previousValue = document)
                            13 -> urlButton = decodeNullableSerializableElement(descriptor = descriptor, index = 13, deserializer = ZIMButtonData.serializer(), previousValue = urlButton)
                            14 -> url = decodeNullableSerializableElement(descriptor = descriptor, index = 14, deserializer = MediaData.serializer(), previousValue = url)
                            else -> throw SerializationException("An unknown field for index $index")
                        }
                    }
                }
                // Example: input with only a `text` key leaves `type` null and every other local
                // null. This gives `ZIMLayoutColumn(type = UNKNOWN, text = ...)` with the
                // remaining fields null.
                ZIMLayoutColumn(
                    type = type ?: ZIMColumnType.UNKNOWN,
                    id = id,
                    image = image,
                    submit = submit,
                    html = html,
                    card = card,
                    text = text,
                    emoji = emoji,
                    button = button,
                    input = input,
                    audio = audio,
                    video = video,
                    document = document,
                    url_button = urlButton,
                    url = url
                )

            }
        }

        /**
         * Writes the elements in index order and leaves out default values unless
         * `shouldEncodeElementDefault` is true for that index. When it is true, a null payload is
         * written as an explicit null.
         */
        override fun serialize(encoder: Encoder, value: ZIMLayoutColumn) {
            encoder.encodeStructure(descriptor){
                // `type` is written when it is not `UNKNOWN`. Example: a column of type `UNKNOWN`
                // holding only `text`, encoded without defaults, produces just the `text` key.
                // Decoding that output gives back `UNKNOWN`, so the round trip keeps the same
                // value.
                if (shouldEncodeElementDefault(descriptor, 0) || value.type != ZIMColumnType.UNKNOWN)
                    encodeSerializableElement(descriptor, 0, ZIMColumnType.serializer(), value.type)
                // Each nullable field follows the same rule. A non-null value is always written,
                // while a null is written only when the format encodes defaults.
                if (value.id != null || shouldEncodeElementDefault(descriptor, 1))
                    encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.id)
                if (value.image != null || shouldEncodeElementDefault(descriptor, 2))
                    encodeNullableSerializableElement(descriptor, 2, MediaData.serializer(), value.image)
                if (value.submit != null || shouldEncodeElementDefault(descriptor, 3))
                    encodeNullableSerializableElement(descriptor, 3, ZIMSubmitData.serializer(), value.submit)
                if (value.html != null || shouldEncodeElementDefault(descriptor, 4))
                    encodeNullableSerializableElement(descriptor, 4, RawMedia.serializer(), value.html)
                if (value.card != null || shouldEncodeElementDefault(descriptor, 5))
                    encodeNullableSerializableElement(descriptor, 5, CardData.serializer(), value.card)
                if (value.text != null || shouldEncodeElementDefault(descriptor, 6))
                    encodeNullableSerializableElement(descriptor, 6, TextData.serializer(), value.text)
                if (value.emoji != null || shouldEncodeElementDefault(descriptor, 7))
                    encodeNullableSerializableElement(descriptor, 7, ZIMButtonData.serializer(), value.emoji)
                if (value.button != null || shouldEncodeElementDefault(descriptor, 8))
                    encodeNullableSerializableElement(descriptor, 8, ZIMButtonData.serializer(), value.button)
                if (value.input != null || shouldEncodeElementDefault(descriptor, 9))
                    encodeNullableSerializableElement(descriptor, 9, ZIMInputData.serializer(), value.input)
                if (value.audio != null || shouldEncodeElementDefault(descriptor, 10))
                    encodeNullableSerializableElement(descriptor, 10, MediaData.serializer(), value.audio)
                if (value.video != null || shouldEncodeElementDefault(descriptor, 11))
                    encodeNullableSerializableElement(descriptor, 11, MediaData.serializer(), value.video)
                if (value.document != null || shouldEncodeElementDefault(descriptor, 12))
                    encodeNullableSerializableElement(descriptor, 12, MediaData.serializer(), value.document)
                // The property `url_button` is written under index 13, so its key is the
                // descriptor name `url_button`.
                if (value.url_button != null || shouldEncodeElementDefault(descriptor, 13))
                    encodeNullableSerializableElement(descriptor, 13, ZIMButtonData.serializer(), value.url_button)
                // `url` is the last element. A new element added after it would need index 15
                // here, in `descriptor`, and in both decoding branches.
                if (value.url != null || shouldEncodeElementDefault(descriptor, 14))
                    encodeNullableSerializableElement(descriptor, 14, MediaData.serializer(), value.url)
            }
        }
    }



}
