package cat.minkusoft.jocstaulercore.model

/**
 * Casella segura de sortida d'un jugador.
 * No guarda les fitxes mortes ni la posició.
 */
class CasellaLudoSortida(val torn: Int) : CasellaLudoSeguro(),ICasellaSortida{
    /**
     * Only the player whose turn matches this square treats it as its exit.
     */
    override fun esSortida(torn: Int): Boolean {
        return torn == this.torn
    }

    /**
     * Captured pieces are never kept here, and neither is the position.
     */
    override fun guardaMortes(torn: Int): Boolean {
        return false
    }

    override fun guardaPosicio(): Boolean {
        return false
    }

}
