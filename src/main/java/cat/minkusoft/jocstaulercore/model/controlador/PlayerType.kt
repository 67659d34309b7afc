/*
 * Player kinds with stable numeric ids. getFromId returns null for unknown ids, onlineEquivalent
 * turns the three IA levels into TYPE_AUTOMATIC, and userNameFromResource holds for the automatic
 * and IA kinds.
 */
package cat.minkusoft.jocstaulercore.model.controlador

enum class PlayerType(val id: Int) {
    TYPE_DONT_PLAY(0), TYPE_HUMAN(1), TYPE_AUTOMATIC(2), TYPE_IA1(3), TYPE_IA2(4), TYPE_IA3(5), TYPE_ONLINE(10);

    fun onlineEquivalent(): PlayerType =
            if (this == TYPE_IA1 || this == TYPE_IA2 || this == TYPE_IA3) TYPE_AUTOMATIC else this

    fun userNameFromResource(): Boolean = this != TYPE_DONT_PLAY && this != TYPE_HUMAN && this != TYPE_ONLINE

    companion object {
        fun getFromId(id: Int) = values().firstOrNull { it.id == id }
    }
    }
