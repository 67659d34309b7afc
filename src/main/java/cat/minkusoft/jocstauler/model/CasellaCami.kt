package cat.minkusoft.jocstauler.model

/**
 * casella segura que guarda el torn al qual pertany
 */
class CasellaCami(internal var torn: Int) : CasellaSeguro()
