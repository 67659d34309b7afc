/*
 * Ludo prison square for one turn whose guardaPosicio always reports false.
 */
package cat.minkusoft.jocstaulercore.model

class CasellaLudoPreso(torn: Int ) : CasellaPreso(torn) {
    override fun guardaPosicio(): Boolean {
        return false
    }
}
