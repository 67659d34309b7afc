/*
 * Lists seat types with stable integer ids, maps the three IA types to TYPE_AUTOMATIC for online
 * play, and finds a type by its id.
 */
package cat.minkusoft.jocstauler.model.controlador

enum class PlayerType(val id: Int) {
    TYPE_DONT_PLAY(0), //Huecos que no se usan
    TYPE_HUMAN(1),
    TYPE_AUTOMATIC(2),
    TYPE_IA1(3),
    TYPE_IA2(4),
    TYPE_IA3(5),
    TYPE_ONLINE(10);

    fun onlineEquivalent() = when (this) {
        TYPE_IA1, TYPE_IA2, TYPE_IA3 -> TYPE_AUTOMATIC
        else -> this
    }

    /**
     * True only for TYPE_AUTOMATIC and the three IA types.
     */
    fun userNameFromResource() = this !in setOf(TYPE_DONT_PLAY, TYPE_HUMAN, TYPE_ONLINE)

    companion object {
        fun getFromId(id: Int): PlayerType? {
            // Returns null when no entry has that id, for example 6.
            return entries.find { it.id == id }
        }
    }
}
