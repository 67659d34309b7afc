/*
 * Ludo prison square whose guardaPosicio always answers false.
 */
package cat.minkusoft.jocstauler.model

class CasellaLudoPreso(torn :Int) : CasellaPreso(torn) {
    override fun guardaPosicio(): Boolean {
        return false
    }
}
