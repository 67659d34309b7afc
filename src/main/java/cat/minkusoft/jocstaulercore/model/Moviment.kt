/*
 * Models one piece's move as a path of squares, which can be chained through seguentMoviment into
 * a compound move. Queries on the whole chain recurse link by link: the full path, the final
 * square, and whether every link is unique. A move with no path holds a reason (motiuNoMoviment)
 * in place of a destination, and movimentAnulat puts an existing move into that state. A capture
 * is found by looking on the destination square for a piece of another player that the square lets
 * be taken.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.Dau

import e.a.a.c.t0.n

class Moviment {
    var fitxaAMoure: Fitxa?
        private set
    /**
     * Null means the move has no path, as happens after movimentAnulat or in a reason-only move;
     * getCasellaDesti takes the last element.
     */
    private var casellesRecorregut: MutableList<Casella>? = null
    var motiuNoMoviment: n? = null
        internal set
    var dau: Dau? = null

    var isUtilitzantTotsDaus = false
    var skipCaselles: Int = 0
    var seguentUnic = false

    //Propietats per moviments composats
    var seguentMoviment: Moviment? = null

    var seguentRepetit = false

    var isJustACapture: Boolean = false

    constructor(fitxaAMoure: Fitxa) {
        this.fitxaAMoure = fitxaAMoure
        casellesRecorregut = null
        motiuNoMoviment = null
    }

    /**
     * Copies every field; the path list is shared, not copied, and the chain is rebuilt so each
     * link moves the new piece.
     */
    constructor(fitxaAMoure: Fitxa, copiarResta: Moviment) {
        this.fitxaAMoure = fitxaAMoure
        casellesRecorregut = copiarResta.casellesRecorregut
        motiuNoMoviment = copiarResta.motiuNoMoviment
        dau = copiarResta.dau
        isUtilitzantTotsDaus = copiarResta.isUtilitzantTotsDaus
        skipCaselles = copiarResta.skipCaselles
        seguentUnic = copiarResta.seguentUnic
        seguentRepetit = copiarResta.seguentRepetit
        isJustACapture = copiarResta.isJustACapture
        seguentMoviment = copiarResta.seguentMoviment?.let { Moviment(fitxaAMoure, it) }
    }

    /**
     * Here the piece may be null, so fitxaAMoure is nullable even though the other constructors
     * require it.
     */
    constructor(fitxaAMoure: Fitxa?, motiuNoMoviment: n?) {
        this.fitxaAMoure = fitxaAMoure
        casellesRecorregut = null
        this.motiuNoMoviment = motiuNoMoviment
    }

    constructor(fitxaAMoure: Fitxa, casellesRecorregut: MutableList<Casella>) {
        this.fitxaAMoure = fitxaAMoure
        this.casellesRecorregut = casellesRecorregut
    }

    constructor(fitxaAMoure: Fitxa, casellesRecorregut: MutableList<Casella>, skipCaselles: Int) {
        this.fitxaAMoure = fitxaAMoure
        this.casellesRecorregut = casellesRecorregut
        this.skipCaselles = skipCaselles
    }


    fun getCasellesRecorregut(): MutableList<Casella>? {
        return casellesRecorregut
    }

    /**
     * Joins this link's path with every following link's path, e.g. [A,B] then [C] gives [A,B,C].
     * It returns null when this link has no path. A later link with no path adds nothing, and the
     * links after it are dropped too.
     */
    fun casellesRecorregutRecursiu(): MutableList<Casella>? {
        if (casellesRecorregut != null) {
            val list = ArrayList(casellesRecorregut!!)
            list += seguentMoviment?.casellesRecorregutRecursiu() ?: ArrayList()
            return list
        } else return null
    }

    /**
     * Gives the destination of this link only, not of the whole chain.
     */
    fun getCasellaDesti(): Casella? {
        return casellesRecorregut?.last()
    }

    /**
     * Walks to the last link that has a path, e.g. [A,X] followed by [Y] gives Y. If the next link
     * has no path, it falls back to this link's destination.
     */
    fun getCasellaDestiFinal(): Casella? {
        return seguentMoviment?.getCasellaDestiFinal() ?: getCasellaDesti()
    }

    /**
     * After this call, teDesti is false and getCasellaDesti returns null, but seguentMoviment is
     * kept.
     */
    fun movimentAnulat(motiu: n) {
        casellesRecorregut = null
        dau = null
        motiuNoMoviment = motiu
    }

    /**
     * Checks only this link's destination, not the chain's final square. Players are compared by
     * reference, and the first matching piece on the square is returned.
     */
    fun fitxaMatada(): Fitxa? {
        if (casellesRecorregut != null && casellesRecorregut!!.isNotEmpty() && fitxaAMoure != null) {
            val casellaDesti = getCasellaDesti()!!
            //Es busca a la casella desti una fitxa del jugador contrincant que es pugui matar
            for (fitxa in casellaDesti.fitxes) {
                val jugador = fitxa.jugador
                if (jugador !== fitxaAMoure!!.jugador && casellaDesti.podenMatar(fitxa))
                    return fitxa
            }
        }
        return null
    }

    fun mataFitxa(): Boolean {
        return fitxaMatada() != null
    }

    fun teDesti(): Boolean {
        return casellesRecorregut?.isNotEmpty() ?: false
    }

    /**
     * Appends at the end of the chain, not right after this link.
     */
    fun setSeguentRecursiu(seguent: Moviment) {
        if (seguentMoviment == null) {
            seguentMoviment = seguent
        } else {
            seguentMoviment!!.setSeguentRecursiu(seguent)
        }
    }

    /**
     * True for a single link; otherwise every link except the last must have seguentUnic set. For
     * example, flags true, true, false on three links give true, because the last link's flag is
     * never read.
     */
    fun seguentUnicRecursiu(): Boolean {
        return if (seguentMoviment == null)
            true
        else
            seguentUnic && (seguentMoviment == null || seguentMoviment!!.seguentUnicRecursiu())
    }

    fun teMotiuNoMoviment(): Boolean {
        return motiuNoMoviment != null
    }

    /**
     * The reason is compared by reference, and the die, piece and squares by their own equivalent.
     * Two null paths match, and a null path never matches a non-null one. Chained links and the
     * boolean flags are not compared.
     */
    fun equivalent(mov: Moviment): Boolean {
        if (this.motiuNoMoviment !== mov.motiuNoMoviment) return false
        if (this.dau == null) {
            if (mov.dau != null) return false
        } else if (mov.dau == null || !this.dau!!.equivalent(mov.dau!!)) return false
        if (this.fitxaAMoure == null) {
            if (mov.fitxaAMoure != null) return false
        } else if (mov.fitxaAMoure == null || !this.fitxaAMoure!!.equivalent(mov.fitxaAMoure!!)) return false
        if (this.casellesRecorregut == null || mov.casellesRecorregut == null) return this.casellesRecorregut == mov.casellesRecorregut
        val i1 = this.casellesRecorregut!!.size
        val i2 = mov.casellesRecorregut!!.size
        if (i1 != i2) return false
        for (i in 0 until i1) {
            val cas1 = this.casellesRecorregut!![i]
            val cas2 = mov.casellesRecorregut!![i]
            if (!cas1.equivalent(cas2)) return false
        }
        return true
    }
}
