/*
 * Writes the time wrapper as a Double or through ServerValueSerializer, depending on what it
 * holds, and reads either form back.
 */
package cat.minkusoft.jocstauler.online.newonline

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import dev.gitlive.firebase.database.ServerValue
import dev.gitlive.firebase.database.ServerValueSerializer

object TimeWithDoubleOrServerValueSerializer : KSerializer<TimeWithDoubleOrServerValue> {
    /**
     * Declared as a primitive double, though the ServerValue branch writes through
     * ServerValueSerializer instead.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("TimeDoubleServerValue", PrimitiveKind.DOUBLE)

    override fun deserialize(decoder: Decoder): TimeWithDoubleOrServerValue {
        // Any exception from decodeDouble sends the same decoder to ServerValueSerializer, and an
        // error there is not caught.
        return try {
            // Try to decode as Double
            TimeWithDoubleOrServerValue(decoder.decodeDouble())
        } catch (e: Exception) {
            // If it fails, decode as ServerValue
            TimeWithDoubleOrServerValue(ServerValueSerializer.deserialize(decoder))
        }
    }

    /**
     * The else branch cannot be reached through the public constructors, which take only a Double
     * or a ServerValue.
     */
    override fun serialize(encoder: Encoder, value: TimeWithDoubleOrServerValue) {
        // Encode based on the type of the nativeValue
        when (val nativeValue = value.nativeValue) {
            is Double -> encoder.encodeDouble(nativeValue)
            is ServerValue -> ServerValueSerializer.serialize(encoder, nativeValue)
            else -> throw IllegalArgumentException("Unsupported type")
        }
    }
}
