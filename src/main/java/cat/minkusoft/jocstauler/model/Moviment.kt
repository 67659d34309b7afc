/*
 * Models one candidate move of a piece: the squares it crosses and the die used, optionally
 * followed by further moves chained through seguentMoviment, or instead a message saying why the
 * piece cannot move. The chain is walked recursively to build the whole path, find the final
 * destination and check that every link is unique. The copy constructor rebuilds the chain for
 * another piece. movimentAnulat turns a real move into a refused one.
 */
package cat.minkusoft.jocstauler.model

import app.boardgames.resources.GameMessage
import cat.minkusoft.jocstauler.model.controlador.Dau

class Moviment {
    val fitxaAMoure: Fitxa?
    var casellesRecorregut: List<Casella>? = null
        private set
    var motiuNoMoviment: GameMessage? = null
        internal set
    var dau: Dau? = null
    var isUtilitzantTotsDaus: Boolean = false
    var skipCaselles: Int = 0
    var seguentUnic = false
    var seguentRepetit: Boolean = false
    var seguentMoviment: Moviment? = null
    var isJustACapture: Boolean = false

    constructor(fitxaAMoure: Fitxa) {
        this.fitxaAMoure = fitxaAMoure
    }

    /**
     * Copies every setting and recreates each chained move the same way, so the whole chain points
     * at the new piece; the path lists are shared references, not copies.
     */
    constructor(fitxaAMoure: Fitxa, copiarResta: Moviment) : this(fitxaAMoure) {
        this.casellesRecorregut = copiarResta.casellesRecorregut
        this.motiuNoMoviment = copiarResta.motiuNoMoviment
        this.dau = copiarResta.dau
        this.isUtilitzantTotsDaus = copiarResta.isUtilitzantTotsDaus
        this.skipCaselles = copiarResta.skipCaselles
        this.seguentUnic = copiarResta.seguentUnic
        this.seguentRepetit = copiarResta.seguentRepetit
        this.isJustACapture = copiarResta.isJustACapture
        this.seguentMoviment = copiarResta.seguentMoviment?.let { Moviment(fitxaAMoure, it) }
    }

    constructor(fitxaAMoure: Fitxa?, motiuNoMoviment: GameMessage?) {
        this.fitxaAMoure = fitxaAMoure
        this.motiuNoMoviment = motiuNoMoviment
    }

    constructor(fitxaAMoure: Fitxa, casellesRecorregut: List<Casella>) : this(fitxaAMoure) {
        this.casellesRecorregut = casellesRecorregut
    }

    constructor(fitxaAMoure: Fitxa, casellesRecorregut: List<Casella>, skipCaselles: Int) : this(fitxaAMoure) {
        this.casellesRecorregut = casellesRecorregut
        this.skipCaselles = skipCaselles
    }

    /**
     * Concatenates this path with every chained path, e.g. [A,B] then [C] gives [A,B,C]; null only
     * when this move has no path, while a chained move without one adds nothing.
     */
    fun casellesRecorregutRecursiu(): List<Casella>? {
        if (casellesRecorregut == null) {
            return null
        }
        val recorregutSegent = seguentMoviment?.casellesRecorregutRecursiu() ?: emptyList()
        return casellesRecorregut!!.toList() + recorregutSegent
    }

    val casellaDesti: Casella?
        get() = if (casellesRecorregut.isNullOrEmpty()) null else casellesRecorregut!!.last()

    /**
     * Follows the chain to the last move that has a destination, falling back to this move's own
     * last square.
     */
    val casellaDestiFinal: Casella?
        get() = if (seguentMoviment == null || seguentMoviment!!.casellaDestiFinal == null) casellaDesti else seguentMoviment!!.casellaDestiFinal

    /**
     * Compares the reason by identity, then die, piece and path square by square; the chain,
     * skipCaselles and the flags are not compared.
     */
    public fun equivalent(mov: Moviment): Boolean {
        if (motiuNoMoviment !== mov.motiuNoMoviment) {
            return false
        }
        if (dau == null) {
            if (mov.dau != null) {
                return false
            }
        } else if (mov.dau == null || !dau!!.equivalent(mov.dau!!)) {
            return false
        }
        if (fitxaAMoure == null) {
            if (mov.fitxaAMoure != null) {
                return false
            }
        } else if (mov.fitxaAMoure == null || !fitxaAMoure.equivalent(mov.fitxaAMoure!!)) {
            return false
        }
        if (casellesRecorregut == null || mov.casellesRecorregut == null) {
            return casellesRecorregut == null && mov.casellesRecorregut == null
        }
        val size = casellesRecorregut!!.size
        if (size != mov.casellesRecorregut!!.size) {
            return false
        }
        for (i in 0 until size) {
            if (!casellesRecorregut!!.get(i).equivalent(mov.casellesRecorregut!!.get(i))) {
                return false
            }
        }
        return true
    }

    /**
     * Looks only at the first hop's last square and returns its first piece of another player
     * (compared by identity) that the square allows to be captured.
     */
    fun fitxaMatada(): Fitxa? {
        if (!casellesRecorregut.isNullOrEmpty() && fitxaAMoure != null) {
            val destiMov = casellaDesti!!
            for (fitxa in destiMov.fitxes) {
                if (fitxa.jugador !== fitxaAMoure!!.jugador && destiMov.podenMatar(fitxa)) {
                    return fitxa
                }
            }
        }
        return null
    }

    fun mataFitxa(): Boolean {
        return fitxaMatada() != null
    }

    /**
     * Afterwards teDesti is false and the move keeps only its reason; the chain is left in place.
     */
    fun movimentAnulat(motiu: GameMessage) {
        this.casellesRecorregut = null
        this.dau = null
        this.motiuNoMoviment = motiu
    }

    /**
     * True when there is no next move, otherwise only if this link and every following link have
     * seguentUnic set.
     */
    fun seguentUnicRecursiu(): Boolean {
        return seguentMoviment == null || seguentUnic && (seguentMoviment == null || seguentMoviment!!.seguentUnicRecursiu())
    }

    /**
     * Appends at the end of the chain rather than replacing the current next move.
     */
    fun setSeguentRecursiu(seguent: Moviment) {
        if (seguentMoviment == null) {
            this.seguentMoviment = seguent
        } else {
            seguentMoviment!!.setSeguentRecursiu(seguent)
        }
    }

    fun teDesti(): Boolean {
        return casellesRecorregut != null && !casellesRecorregut.isNullOrEmpty()
    }

    fun teMotiuNoMoviment(): Boolean {
        return motiuNoMoviment != null
    }
}
