/*
 * When jugador is null, lazyMoviments gives this piece an empty move list.
 */
package cat.minkusoft.jocstaulercore.model

class FitxaNeutra : Fitxa()
