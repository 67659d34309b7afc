/*
 * Per-piece square data is saved as strings, restored, and reset through reiniciarDades.
 */
package cat.minkusoft.jocstauler.model

interface IcasellaAmbDades {
    fun getDadesGuardables(fitxa: Fitxa): String
    fun addDadesGuardades(f: Fitxa, dades: String)
    fun reiniciarDades()
}
