/*
 * Carries one move in a form built from plain values. The constructor turns a Moviment into the
 * moved piece's index, a dice position, flags, and the squares string that d_2.a.c makes from the
 * square ids. generateMovement then rebuilds a Moviment against a given Jugador's board and dice.
 * Optional fields hold null rather than false, zero or the first dice, so default values are left
 * out.
 */
package cat.minkusoft.jocstaulercore.online.model

import cat.minkusoft.jocstaulercore.model.Casella
import cat.minkusoft.jocstaulercore.model.FitxaNeutra
import cat.minkusoft.jocstaulercore.model.Jugador
import cat.minkusoft.jocstaulercore.model.Moviment
import cat.minkusoft.jocstaulercore.model.controlador.Controlador

import e.a.a.e.d_2

class PlayerMovement {
    var squares: String? = null

    var posDau: Int? = null

    // Neutral pieces are stored as negative indices: -1 - index
    var fitxaAMoure: Int

    var isUtilitzantTotsDaus: Boolean? = null

    var isJustACapture: Boolean? = null

    var skipCaselles: Int? = null

    internal fun generateMovement(jug: Jugador): Moviment {
        // For a capture, the index points into the next player's pieces rather than the mover's.
        val fitxa = if (isJustACapture==true) jug.tauler!!.getSeguentJugador(jug).fitxes[fitxaAMoure]
            else if (fitxaAMoure >= 0) jug.fitxes[fitxaAMoure]
            else jug.tauler!!.controlador.fitxesNeutres!!.get(-1 - fitxaAMoure)
        val caselles = ArrayList<Casella>()
        // If d_2.a.d gives null, the move is built with an empty square list.
        d_2.a.d(squares)?.let { caselles.addAll(it.map { num ->
            jug.tauler!!.caselles[num.toInt()]
        })}
        val mov = Moviment(fitxa, caselles)
        // A missing posDau means the first dice. No dice is set when the index is past the end of
        // the player's dice.
        if (jug.daus.size > posDau ?: 0) {
            mov.setDau(jug.daus[posDau ?: 0])
        }
        mov.setUtilitzantTotsDaus(isUtilitzantTotsDaus?:false)
        mov.setJustACapture(isJustACapture?:false)
        mov.setSkipCaselles(skipCaselles?:0)
        return mov
    }

    constructor(controlador: Controlador? = null,source: Moviment? = null) {
        squares = d_2.a.c(source?.casellesRecorregut?.map { it.id })

        source?.dau?.also {
            posDau = it.jugador.daus.indexOf(it)
            if (posDau==0) {
                posDau = null
            }
        }

        // For example, the neutral piece at index 2 is stored as -3, and generateMovement maps it
        // back by -1 - (-3) = 2. With no source, the index is 0.
        fitxaAMoure = source?.fitxaAMoure?.let { if (it is FitxaNeutra ) -1 -controlador?.fitxesNeutres!!.indexOf(it) else it.jugador!!.fitxes.indexOf(it) } ?:0
        isUtilitzantTotsDaus = (source!=null && source.isUtilitzantTotsDaus).takeIf { it }

        isJustACapture = (source!=null && source.isJustACapture).takeIf { it }
        skipCaselles = source?.skipCaselles?.takeIf { it > 0 }
    }

   override fun toString(): String {
        return super.toString() + squares
    }

}
