package cat.minkusoft.jocstauler.online.newonline

import ai.e_2
import ai.g_2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import wd.h_2

object TimeWithDoubleOrServerValueSerializer : KSerializer<TimeWithDoubleOrServerValue> {
    override val descriptor: SerialDescriptor =
        g_2.a("TimeDoubleServerValue", e_2.i_2)

    override fun deserialize(decoder: Decoder): TimeWithDoubleOrServerValue {
        // Any exception from decodeDouble triggers the fallback, not only a type mismatch.
        return try {
            // Try to decode as Double
            TimeWithDoubleOrServerValue(decoder.decodeDouble())
        } catch (e: Exception) {
            // If it fails, decode as ServerValue
            TimeWithDoubleOrServerValue(h_2.b_5.deserialize(decoder))
        }
    }

    override fun serialize(encoder: Encoder, value: TimeWithDoubleOrServerValue) {
        // Encode based on the type of the nativeValue
        when (val nativeValue = value.nativeValue) {
            is Double -> encoder.encodeDouble(nativeValue)
            is wd.g_2 -> h_2.b_5.b(encoder, nativeValue)
            else -> throw IllegalArgumentException("Unsupported type")
        }
    }
}
