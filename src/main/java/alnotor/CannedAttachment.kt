package alnotor

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@kotlinx.serialization.Serializable(with = CannedAttachment.CannedAttachmentSerializer::class)
data class CannedAttachment(
    val id: String? = null,
    val name: String? = null,
    /**
     * File Type
     */
    val type: String? = null,
    /**
     * Attachment Size
     */
    val size: String? = null,
    /**
     * URL of the attachment
     */
    val url: String? = null,
    val uuid: String? = null
) : Serializable {
    override fun toString(): String =
        "IMCannedAttachment(id=$id, name=$name, type=$type, size=$size, url=$url, uuid=$uuid)"

    companion object {
        fun serializer(): KSerializer<CannedAttachment> = CannedAttachmentSerializer
        @JvmStatic
        fun `write$Self`(self: CannedAttachment, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            val stringSerializer = String.serializer()
            // A null field is written only when the format asks for defaults; otherwise it is left
            // out, and the optional elements let it decode back to null.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.id != null) output.encodeNullableSerializableElement(serialDesc, 0, stringSerializer, self.id)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.name != null) output.encodeNullableSerializableElement(serialDesc, 1, stringSerializer, self.name)
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.type != null) output.encodeNullableSerializableElement(serialDesc, 2, stringSerializer, self.type)
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.size != null) output.encodeNullableSerializableElement(serialDesc, 3, stringSerializer, self.size)
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.url != null) output.encodeNullableSerializableElement(serialDesc, 4, stringSerializer, self.url)
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.uuid != null) output.encodeNullableSerializableElement(serialDesc, 5, stringSerializer, self.uuid)
        }
    }
    object CannedAttachmentSerializer: GeneratedSerializer<CannedAttachment> {
        override val descriptor: SerialDescriptor = run {
            // The serial name and the six element indices below define the format; write$Self,
            // childSerializers and deserialize all address elements by these same indices, so
            // their order must stay in sync.
            val elemDesc = PluginGeneratedSerialDescriptor("com.zoho.im.sdk.ui.alnotor.IMCannedAttachment", this, 6)
            // Every element is marked optional, so input lacking any key still decodes, with that
            // field left null.
            elemDesc.addElement("id", true)
            elemDesc.addElement("name", true)
            elemDesc.addElement("type", true)
            elemDesc.addElement("size", true)
            elemDesc.addElement("url", true)
            elemDesc.addElement("uuid", true)
            elemDesc
        }
        override fun childSerializers(): Array<KSerializer<*>> {
            val nullableString = String.serializer().nullable
            return arrayOf(nullableString, nullableString, nullableString, nullableString, nullableString, nullableString)
        }
        override fun deserialize(decoder: Decoder): CannedAttachment {
            var id: String?
            var name: String?
            var type: String?
            var size: String?
            var url: String?
            var uuid: String?
            val elemDesc = this.descriptor
            val compositeDecoder = decoder.beginStructure(elemDesc)
            // Sequential mode serves formats that supply every element in index order, so each
            // field is read exactly once without looking up indices.
            if (compositeDecoder.decodeSequentially()) {
                val stringSerializer = String.serializer()
                id = compositeDecoder.decodeNullableSerializableElement(elemDesc, 0, stringSerializer, null)
                name = compositeDecoder.decodeNullableSerializableElement(elemDesc, 1, stringSerializer, null)
                type = compositeDecoder.decodeNullableSerializableElement(elemDesc, 2, stringSerializer, null)
                size = compositeDecoder.decodeNullableSerializableElement(elemDesc, 3, stringSerializer, null)
                url = compositeDecoder.decodeNullableSerializableElement(elemDesc, 4, stringSerializer, null)
                uuid = compositeDecoder.decodeNullableSerializableElement(elemDesc, 5, stringSerializer, null)
            } else {
                id = null
                name = null
                type = null
                size = null
                url = null
                uuid = null
                // Keys may arrive in any order or be missing; each read is given the current
                // value, so a repeated key replaces the earlier one.
                while (true) {
                    // DECODE_DONE ends the loop; any index outside 0..5 throws
                    // UnknownFieldException.
                    val index = compositeDecoder.decodeElementIndex(elemDesc)
                    when (index) {
                        0 -> id = compositeDecoder.decodeNullableSerializableElement(elemDesc, 0, String.serializer(), id)
                        1 -> name = compositeDecoder.decodeNullableSerializableElement(elemDesc, 1, String.serializer(), name)
                        2 -> type = compositeDecoder.decodeNullableSerializableElement(elemDesc, 2, String.serializer(), type)
                        3 -> size = compositeDecoder.decodeNullableSerializableElement(elemDesc, 3, String.serializer(), size)
                        4 -> url = compositeDecoder.decodeNullableSerializableElement(elemDesc, 4, String.serializer(), url)
                        5 -> uuid = compositeDecoder.decodeNullableSerializableElement(elemDesc, 5, String.serializer(), uuid)
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // endStructure comes after the last element so the decoder consumes the end of this
            // object before any following value is read.
            compositeDecoder.endStructure(elemDesc)
            // fields that were not present stay null
            return CannedAttachment(id, name, type, size, url, uuid)
        }
        override fun serialize(encoder: Encoder, value: CannedAttachment) {
            val elemBldr = this.descriptor
            val compositeEncoder = encoder.beginStructure(elemBldr)
            CannedAttachment.`write$Self`(value, compositeEncoder, elemBldr)
            compositeEncoder.endStructure(elemBldr)
        }
    }
}
