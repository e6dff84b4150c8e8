package alnotor

import com.zoho.im.sdk.ui.alnotor.IMCannedHeaderType
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@kotlinx.serialization.Serializable(with = CannedFooter.CannedFooterSerializer::class)
data class CannedFooter(
    val message: String?,
    val type: IMCannedHeaderType
) : Serializable {
    override fun toString(): String = "IMCannedFooter(message=$message, type=$type)"

    companion object {
        /**
         * Index 0 stays null since message uses String.serializer() directly; index 1 writes the
         * type enum by constant name, so renaming a constant changes the stored value.
         */
        private val childSerializers = arrayOf(null, EnumSerializer("com.zoho.im.sdk.ui.alnotor.IMCannedHeaderType", IMCannedHeaderType.values()))
        fun serializer(): KSerializer<CannedFooter> = CannedFooterSerializer
        @JvmStatic
        fun `write$Self`(self: CannedFooter, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeNullableSerializableElement(serialDesc, 0, String.serializer(), self.message)
            // type has no default, so it is always written.
            output.encodeSerializableElement(serialDesc, 1, childSerializers[1]!!, self.type)
        }
    }
    object CannedFooterSerializer: GeneratedSerializer<CannedFooter> {
        override val descriptor: SerialDescriptor = run {
            val elemDesc = PluginGeneratedSerialDescriptor("com.zoho.im.sdk.ui.alnotor.IMCannedFooter", this, 2)
            elemDesc.addElement("message", false)
            // Neither element is optional, so both keys must appear; a null message is still
            // written and read explicitly.
            elemDesc.addElement("type", false)
            elemDesc
        }
        override fun childSerializers(): Array<KSerializer<*>> {
            val serializers = CannedFooter.childSerializers
            return arrayOf(String.serializer().nullable, serializers[1]!!)
        }
        override fun deserialize(decoder: Decoder): CannedFooter {
            val elemDesc = this.descriptor
            val compositeDecoder = decoder.beginStructure(elemDesc)
            val serializers = CannedFooter.childSerializers
            // Bit mask of decoded elements: bit 0 message, bit 1 type; sequential mode sets both,
            // giving 3.
            var i = 0
            var message: String? = null
            var type: IMCannedHeaderType? = null
            if (compositeDecoder.decodeSequentially()) {
                message = compositeDecoder.decodeNullableSerializableElement(elemDesc, 0, String.serializer(), null)
                type = compositeDecoder.decodeSerializableElement(elemDesc, 1, serializers[1]!!, null)
                i = 3
            } else {
                while (true) {
                    val index = compositeDecoder.decodeElementIndex(elemDesc)
                    when (index) {
                        0 -> {
                            message = compositeDecoder.decodeNullableSerializableElement(elemDesc, 0, String.serializer(), message)
                            i = i or 1
                        }
                        1 -> {
                            type = compositeDecoder.decodeSerializableElement(elemDesc, 1, serializers[1]!!, type)
                            i = i or 2
                        }
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            compositeDecoder.endStructure(elemDesc)
            // both message and type are required
            if ((i and 3 != 3)) {
                // Example: input with only type gives i = 2; 2 and 3 = 2, not 3, so this throws
                // with message reported missing.
                throwMissingFieldException(i, 3, elemDesc)
            }
            // This line is reached only when bit 1 is set, which happens only after type was
            // decoded, so type is non-null here.
            return CannedFooter(message, type!!)
        }
        override fun serialize(encoder: Encoder, value: CannedFooter) {
            val elemBldr = this.descriptor
            val compositeEncoder = encoder.beginStructure(elemBldr)
            CannedFooter.`write$Self`(value, compositeEncoder, elemBldr)
            compositeEncoder.endStructure(elemBldr)
        }
    }
}
