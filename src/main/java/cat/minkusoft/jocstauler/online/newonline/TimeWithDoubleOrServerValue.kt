/*
 * Wraps a time that is either a plain Double or a Firebase ServerValue placeholder such as the
 * server timestamp, so one field can be written as a placeholder and read back as a number.
 */
package cat.minkusoft.jocstauler.online.newonline

import kotlinx.serialization.Serializable
import dev.gitlive.firebase.database.ServerValue

@Serializable(with=TimeWithDoubleOrServerValueSerializer::class)
class TimeWithDoubleOrServerValue private constructor(internal val nativeValue: Any) {
    constructor(doubleValue: Double) : this(doubleValue as Any)
    constructor(serverValue: ServerValue) : this(serverValue as Any)

    override fun equals(other: Any?): Boolean {
        // Also true when other equals the raw wrapped value, so a wrapped 5.0 equals a plain
        // Double 5.0 when compared from this side.
        return this === other || (other is TimeWithDoubleOrServerValue && this.nativeValue == other.nativeValue) || (other?.equals(this.nativeValue) ?: false)
    }

    override fun hashCode(): Int {
        return nativeValue.hashCode()
    }

    override fun toString(): String {
        return "TimeDoubleServerValue($nativeValue)"
    }

    companion object {
        /**
         * Builds a new wrapper on each read.
         */
        val TIMESTAMP: TimeWithDoubleOrServerValue
            get() = TimeWithDoubleOrServerValue(ServerValue.TIMESTAMP)

        fun increment(delta: Double): TimeWithDoubleOrServerValue {
            return TimeWithDoubleOrServerValue(ServerValue.increment(delta))
        }
    }
}
