package cat.minkusoft.jocstaulercore.model

interface IControladorAmbDades{


    fun generarDadesPerGuardar(): String

    fun addDadesGuardades(dades : String?)

    /**
     * Clears the stored data by passing null.
     */
    fun resetDades() = addDadesGuardades(null)

    /**
     * Guarda dades a la base de dades.
     */
    fun guardarABaseDeDades():Boolean
}
