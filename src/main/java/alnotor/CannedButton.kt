package alnotor

import com.zoho.im.sdk.ui.alnotor.IMCannedButtonType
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

@kotlinx.serialization.Serializable(with = CannedButton.CannedButtonSerializer::class)
data class CannedButton(
    val message: String?,
    val action: String?,
    val type: IMCannedButtonType = IMCannedButtonType.UNKNOWN
) : Serializable {
    override fun toString(): String = "IMCannedButton(message=$message, action=$action, type=$type)"

    companion object {
        /**
         * Only the enum element needs a stored serializer; indices 0 and 1 stay null because the
         * strings use String.serializer() directly. The enum is written by constant name, so
         * renaming a constant changes the stored value.
         */
        private val childSerializers = arrayOf(null, null, EnumSerializer("com.zoho.im.sdk.ui.alnotor.IMCannedButtonType", IMCannedButtonType.values()))
        fun serializer(): KSerializer<CannedButton> = CannedButtonSerializer
        @JvmStatic
        fun `write$Self`(self: CannedButton, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            val stringSerializer = String.serializer()
            output.encodeNullableSerializableElement(serialDesc, 0, stringSerializer, self.message)
            output.encodeNullableSerializableElement(serialDesc, 1, stringSerializer, self.action)
            // type is skipped when it equals the UNKNOWN default unless the format asks for
            // defaults; message and action are always written, even when null, because they are
            // required.
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.type != IMCannedButtonType.UNKNOWN) output.encodeSerializableElement(serialDesc, 2, childSerializers[2]!!, self.type)
        }
    }
    object CannedButtonSerializer: GeneratedSerializer<CannedButton> {
        override val descriptor: SerialDescriptor = run {
            val elemDesc = PluginGeneratedSerialDescriptor("com.zoho.im.sdk.ui.alnotor.IMCannedButton", this, 3)
            elemDesc.addElement("message", false)
            elemDesc.addElement("action", false)
            // Only type is optional; message and action must be present as keys even when their
            // value is null.
            elemDesc.addElement("type", true)
            elemDesc
        }
        override fun childSerializers(): Array<KSerializer<*>> {
            val serializers = CannedButton.childSerializers
            val nullableString = String.serializer().nullable
            return arrayOf(nullableString, nullableString, serializers[2]!!)
        }
        override fun deserialize(decoder: Decoder): CannedButton {
            val elemDesc = this.descriptor
            val compositeDecoder = decoder.beginStructure(elemDesc)
            val serializers = CannedButton.childSerializers
            // Bit mask of decoded elements: bit 0 message, bit 1 action, bit 2 type.
            var idx = 0
            var message: String? = null
            var action: String? = null
            var type: IMCannedButtonType? = null
            if (compositeDecoder.decodeSequentially()) {
                val stringSerializer = String.serializer()
                message = compositeDecoder.decodeNullableSerializableElement(elemDesc, 0, stringSerializer, null)
                action = compositeDecoder.decodeNullableSerializableElement(elemDesc, 1, stringSerializer, null)
                type = compositeDecoder.decodeSerializableElement(elemDesc, 2, serializers[2]!!, null)
                // Sequential mode reads all three elements, so all three bits are set, giving 7.
                idx = 7
            } else {
                while (true) {
                    val index = compositeDecoder.decodeElementIndex(elemDesc)
                    when (index) {
                        0 -> {
                            message = compositeDecoder.decodeNullableSerializableElement(elemDesc, 0, String.serializer(), message)
                            idx = idx or 1
                        }
                        1 -> {
                            action = compositeDecoder.decodeNullableSerializableElement(elemDesc, 1, String.serializer(), action)
                            idx = idx or 2
                        }
                        2 -> {
                            type = compositeDecoder.decodeSerializableElement(elemDesc, 2, serializers[2]!!, type)
                            idx = idx or 4
                        }
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            compositeDecoder.endStructure(elemDesc)
            // message and action are required
            if ((idx and 3 != 3)) {
                // Mask 3 covers the two required bits. Example: input with message and type only
                // gives idx = 5; 5 and 3 = 1, not 3, so this throws with action reported missing.
                throwMissingFieldException(idx, 3, elemDesc)
            }
            // A missing type stays null and falls back to UNKNOWN, the same default the
            // constructor uses.
            return CannedButton(message, action, type ?: IMCannedButtonType.UNKNOWN)
        }
        override fun serialize(encoder: Encoder, value: CannedButton) {
            val elemBldr = this.descriptor
            val compositeEncoder = encoder.beginStructure(elemBldr)
            CannedButton.`write$Self`(value, compositeEncoder, elemBldr)
            compositeEncoder.endStructure(elemBldr)
        }
    }
}
