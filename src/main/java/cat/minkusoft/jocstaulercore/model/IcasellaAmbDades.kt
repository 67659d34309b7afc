package cat.minkusoft.jocstaulercore.model

/**
 * A cell stores and returns string data keyed by piece, and can reset all of it.
 */
interface IcasellaAmbDades {
    fun addDadesGuardades(fitxa: Fitxa, dades: String)
    fun getDadesGuardables(fitxa: Fitxa): String
    fun reiniciarDades()
}
