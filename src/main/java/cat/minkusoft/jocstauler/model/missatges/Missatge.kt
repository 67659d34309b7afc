/*
 * Holds a turn number and optional text with value equality: two instances are equal when both the
 * turn and the text match, and two null texts count as matching.
 */
package cat.minkusoft.jocstauler.model.missatges

class Missatge(var torn: Int, var missatge: String?) {
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (Missatge::class.java != other.javaClass) return false
        val other = other as? Missatge
        return if (other != null) {
            // The inner expression is true only when the texts differ, so a null on just one side
            // makes the result false.
            torn == other.torn && !(if (missatge == null) other.missatge != null else missatge != other.missatge)
        } else false
    }

    override fun hashCode(): Int {
        var hash = 7
        hash = 97 * hash + torn
        // A null text adds 0, so it hashes the same way equals compares.
        hash = 97 * hash + if (missatge != null) missatge.hashCode() else 0
        return hash
    }
}
