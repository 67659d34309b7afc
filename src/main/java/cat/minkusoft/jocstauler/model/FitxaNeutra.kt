package cat.minkusoft.jocstauler.model

/** Fitxa que no pertany a cap jugador concret. */
class FitxaNeutra : Fitxa()
