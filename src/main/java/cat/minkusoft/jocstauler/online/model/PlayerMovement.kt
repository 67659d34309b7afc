/*
 * Converts a Moviment to a compact serializable record and back again for a given player. The
 * constructor turns each object reference into an index: squares become a range string of square
 * ids, the die becomes its position in its owner's dice, and the piece becomes its position in its
 * owner's pieces, or a negative number for neutral pieces. Defaults (die 0, false flags, zero
 * skip) are left null. generateMovement reads those nulls back as the same defaults, looking the
 * indices up on the board of the player passed in.
 */
package cat.minkusoft.jocstauler.online.model

import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.Fitxa
import cat.minkusoft.jocstauler.model.FitxaNeutra
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.Moviment
import cat.minkusoft.jocstauler.model.controlador.Controlador

import app.result.RangeFormatter

import kotlinx.serialization.Serializable

@Serializable
class PlayerMovement {
    var squares: String? = null
    var posDau: Int? = null
    var fitxaAMoure = 0
    var isUtilitzantTotsDaus: Boolean? = null
    var isJustACapture: Boolean? = null
    var skipCaselles: Int? = null

    constructor()
    constructor(controlador: Controlador? = null, moviment: Moviment? = null) : this() {
        val caselles = moviment?.casellesRecorregut?.map { it.id }
        this.squares = RangeFormatter.compressRanges(caselles)
        if (moviment?.dau != null) {
            // The die is stored as an index into the owner's dice, so the second die gives 1;
            // index 0 is left null because generateMovement reads null as 0.
            posDau = moviment.dau!!.jugador.daus.indexOf(moviment.dau!!)
            if (posDau == 0) {
                posDau = null
            }
        }
        if (moviment?.fitxaAMoure != null) {
            // neutral pieces are stored as -1 - their index
            fitxaAMoure = if (moviment.fitxaAMoure is FitxaNeutra) {
                -1 - controlador?.fitxesNeutres!!.indexOf(moviment.fitxaAMoure!!)
            } else {
                moviment.fitxaAMoure!!.jugador!!.fitxes.indexOf(moviment.fitxaAMoure!!)
            }
        }
        // False is stored as null, like the other defaults, so only true survives in the record.
        isUtilitzantTotsDaus = moviment != null && moviment.isUtilitzantTotsDaus
        if (isUtilitzantTotsDaus == false) {
            isUtilitzantTotsDaus = null
        }
        isJustACapture = if (moviment != null && moviment.isJustACapture) true else null
        // Zero or negative skips stay null, and generateMovement reads them back as 0.
        if (moviment != null && moviment.skipCaselles > 0) {
            skipCaselles = moviment.skipCaselles
        }
    }

    internal fun generateMovement(jug: Jugador): Moviment {
        val ff: Fitxa?
        ff = if (isJustACapture != null && isJustACapture!!) {
            // A capture resolves fitxaAMoure among the pieces of the next player on the board, not
            // among jug's own pieces.
            jug.tauler!!.getSeguentJugador(jug).fitxes[fitxaAMoure]
        } else {
            // Negative values undo the neutral encoding, so -3 gives neutral piece -1 - (-3) = 2.
            if (fitxaAMoure >= 0) jug.fitxes[fitxaAMoure] else jug.tauler!!.controlador.fitxesNeutres!![-1 - fitxaAMoure]
        }
        val caselles = ArrayList<Casella>()
        RangeFormatter.parseRanges(squares)?.also {
            // Each id is used directly as an index into the board's squares, in the order
            // parseRanges returns them.
            caselles.addAll( it.map { id -> jug.tauler!!.caselles[id.toInt()] } )
        }
        val m = Moviment(ff, caselles)
        val dauIndex = posDau ?: 0
        // The die is set only when the index falls inside jug's dice; otherwise m keeps whatever
        // die Moviment starts with.
        if (dauIndex >= 0 && jug.daus.size > dauIndex) {
            m.dau = jug.daus[dauIndex]
        }
        m.isUtilitzantTotsDaus = isUtilitzantTotsDaus ?: false
        m.isJustACapture = isJustACapture ?: false
        m.skipCaselles = skipCaselles ?: 0
        return m
    }

    public override fun toString(): String {
        return super.toString() + squares
    }
}
