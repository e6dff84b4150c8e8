/*
 * Holds a layout's meta entry as a required `type` string plus an optional array of `ZIMMetaData`,
 * with a hand-written kotlinx.serialization serializer. Because `data` is an array, the class
 * overrides `equals` and `hashCode` to compare array contents instead of array identity. The
 * serializer treats `type` as required: if the key is missing, decoding fails with a missing-field
 * error, and encoding always writes it. `data` is optional and is left out of the output when it
 * is null, unless defaults are encoded.
 */
package zim.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * `type` has no default, so both the constructor and decoded input must supply it. `data` may be
 * null, and when present it may be empty.
 */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
@Serializable(with = ZIMLayoutMeta.ZIMLayoutMetaSerializer::class)
data class ZIMLayoutMeta(

    val type: String,
    val data: Array<ZIMMetaData>? = null
){
        /**
         * Two instances are equal when their `type` strings match and their `data` arrays hold
         * equal elements in the same order. Two null arrays count as equal, while a null array
         * never equals an empty one.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ZIMLayoutMeta

            if (type != other.type) return false
            // `contentEquals` on the nullable arrays compares elements. The data-class default
            // would compare references instead, so two copies decoded from the same input would
            // otherwise differ.
            if (!data.contentEquals(other.data)) return false

            return true
        }

        /**
         * Kept consistent with `equals`: the hash is built from `type` and the element contents of
         * `data`, so equal instances hash the same.
         */
        override fun hashCode(): Int {
            var result = type.hashCode()
            // `contentHashCode` handles a null `data` without throwing.
            result = 31 * result + data.contentHashCode()
            return result
        }

        /**
         * The descriptor declares `type` at index 0 and `data` at index 1, and both coding methods
         * use those indexes.
         */
        object ZIMLayoutMetaSerializer: KSerializer<ZIMLayoutMeta> {
            override val descriptor: SerialDescriptor =
                buildClassSerialDescriptor("com.zoho.im.core.domain.model.ZIMLayoutMeta"){
                    element<String>("type", isOptional = false)
                    element<Array<ZIMMetaData>?>("data", isOptional = true)
                }

            /**
             * Reads into nullable locals and then checks that `type` was seen before building the
             * instance.
             */
            override fun deserialize(decoder: Decoder): ZIMLayoutMeta {
                return decoder.decodeStructure(descriptor){
                    var type: String? = null
                    var data: Array<ZIMMetaData>? = null

                    // On the sequential path, `type` is read unconditionally at index 0, so the
                    // missing-field check later can only trigger on the general path.
                    if (decodeSequentially()){
                        type = decodeStringElement(descriptor, 0)
                        data = decodeNullableSerializableElement(descriptor, 1, ArraySerializer(ZIMMetaData::class, ZIMMetaData.serializer()))
                    } else {
                        while (true){
                            when (val index = decodeElementIndex(descriptor)){
                                CompositeDecoder.DECODE_DONE -> break
                                0 -> type = decodeStringElement(descriptor, 0)
                                // `data` is decoded as a whole array. The array read so far is
                                // passed as `previousValue` if the key repeats.
                                1 -> data = decodeNullableSerializableElement(descriptor, 1, ArraySerializer(ZIMMetaData::class, ZIMMetaData.serializer()), data)
                                else -> throw SerializationException("An unknown field for index $index")
                            }
                        }
                    }

                    // "type" is required: report it as a missing field
                    if (type == null) throwMissingFieldException(0, 1, descriptor)

                    // This line is reached only when `type` was set, because the check above
                    // throws otherwise. Its arguments (none seen, mask 1) name index 0, which is
                    // `type`.
                    ZIMLayoutMeta(type = type!!, data = data)
                }
            }

            /**
             * `type` is always written. `data` follows the same omit-when-null rule as the column
             * fields.
             */
            override fun serialize(encoder: Encoder, value: ZIMLayoutMeta) {
                encoder.encodeStructure(descriptor){
                    encodeStringElement(descriptor, 0, value.type)
                    // A null `data` is written as an explicit null only when the format encodes
                    // defaults. Otherwise the key is left out, and decoding yields null again.
                    if(value.data != null || shouldEncodeElementDefault(descriptor = descriptor, index = 1)){
                        encodeNullableSerializableElement(descriptor, 1, ArraySerializer(
                            ZIMMetaData::class, ZIMMetaData.serializer()), value.data)
                    }
            }
        }
    }
}
