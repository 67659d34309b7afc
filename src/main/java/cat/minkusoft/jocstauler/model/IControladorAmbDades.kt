/*
 * Saves and restores controller state as strings; resetDades clears it by passing null to
 * addDadesGuardades.
 */
package cat.minkusoft.jocstauler.model

interface IControladorAmbDades {
    fun resetDades(){
        addDadesGuardades(null)
    }
    fun addDadesGuardades(dades:String?)
    fun generarDadesPerGuardar(): String?
    fun guardarABaseDeDades(): Boolean
}
