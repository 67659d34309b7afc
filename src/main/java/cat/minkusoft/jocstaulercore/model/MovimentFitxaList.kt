/*
 * Collects the candidate moves of one piece, keyed by each move's final square, so at most one
 * move per destination is kept, in insertion order. add settles clashes for a square: a capturing
 * move wins, otherwise the shorter full path wins. Moves without a destination are not stored and
 * only record their reason, which getMotiu exposes only while no move is stored. The list also
 * remembers a blocking square and a square the piece cannot stay on. movimentPerOp1Tap uses these
 * moves to choose the one to play on a single tap, if that choice is unambiguous.
 */
package cat.minkusoft.jocstaulercore.model

import cat.minkusoft.jocstaulercore.model.controlador.Dau

import e.a.a.c.t0.n

class MovimentFitxaList : Collection<Moviment> {
    /**
     * The key is the chain's final square. add only ever inserts non-null keys.
     */
    private val moviments = LinkedHashMap<Casella?, Moviment>()
    /**
     * Holds the last reason seen. teMotiu reports it even when moves exist, but getMotiu hides it
     * then.
     */
    private var motiu: n? = null
    private var casellaBloquejadora: Casella? = null
    private var casellaCanStay: Casella? = null
    /**
     * In addAll it can only go from true to false, never back.
     */
    var movesCanBeClonedToOtherPiecesOnSameSquare = true

    fun add(element: Moviment): Boolean {
        // The piece is compared by reference with the last stored move. While nothing is stored,
        // any piece is accepted.
        if (moviments.isNotEmpty() && moviments.values.lastOrNull()?.fitxaAMoure !== element.fitxaAMoure) {
            throw RuntimeException("No es permeten moviments de fitxes diferents en aquesta llista")
        }
        if (element.teMotiuNoMoviment()) {
            this.motiu = element.motiuNoMoviment
        }
        if (element.getCasellaDesti() != null) {
            val desti = element.getCasellaDestiFinal()!!
            val destiActual = this.getMoveWithCasellaFinal(desti)
            // A capture is judged at the first link's destination, even though the key is the
            // final square. A new capture always replaces the stored move, even a capturing one. A
            // stored capture blocks any new move that does not capture. Otherwise the shorter move
            // wins, e.g. 2 squares beats 3, and on equal length the stored move stays. A replaced
            // entry keeps its original position in iteration order.
            if (destiActual == null || element.mataFitxa()) {
                moviments[desti] = element
                return true
            } else if (destiActual.mataFitxa()) {
                return false
            } else {
                // Both paths are non-null, because only moves with a destination are ever stored.
                val caselles1 = element.casellesRecorregutRecursiu()!!
                val caselles2 = destiActual.casellesRecorregutRecursiu()!!
                return if (caselles1.size < caselles2.size) {
                    moviments[desti] = element
                    true
                } else
                    false
            }
        } else return false
    }

    /**
     * Membership uses equals, which Moviment does not override, so it must be the same instance.
     * The key is read before mov.movimentAnulat clears the path, because getCasellaDestiFinal
     * would give a different result afterwards.
     */
    fun movimentAnulat(mov: Moviment, motiu: n) {
        if (moviments.values.contains(mov)) {
            moviments.remove(mov.getCasellaDestiFinal())
            mov.movimentAnulat(motiu)
            this.motiu = motiu
        } else
            throw RuntimeException("No es pot anular un moviment que no pertany a la llista")
    }

    /**
     * Each move goes through add, so the per-destination rules and the same-piece check (which
     * throws) apply. The other fields are taken from elements only where this list has none.
     */
    fun addAll(elements: MovimentFitxaList) {
        for (mov in elements.moviments.values) {
            this.add(mov)
        }
        if (this.motiu == null) {
            this.motiu = elements.motiu
        }
        if (this.movesCanBeClonedToOtherPiecesOnSameSquare) {
            this.movesCanBeClonedToOtherPiecesOnSameSquare = elements.movesCanBeClonedToOtherPiecesOnSameSquare
        }
        if (this.casellaBloquejadora == null)
            this.casellaBloquejadora = elements.casellaBloquejadora;
        if (this.casellaCanStay == null)
            this.casellaCanStay = elements.casellaCanStay;
    }

    fun clear() {
        motiu = null
        casellaBloquejadora = null
        casellaCanStay = null;
        moviments.clear()
    }

    override fun iterator(): MutableIterator<Moviment> {
        return moviments.values.iterator()
    }

    override val size: Int
        get() = moviments.size

    override fun contains(element: Moviment): Boolean {
        return moviments.values.contains(element)
    }

    override fun containsAll(elements: Collection<Moviment>): Boolean {
        return moviments.values.containsAll(elements)
    }

    override fun isEmpty(): Boolean {
        return moviments.isEmpty()
    }

    /**
     * The reason is only reported when no move remains.
     */
    fun getMotiu(): n? {
        return if (moviments.isEmpty()) motiu else null
    }

    fun teMotiu(): Boolean {
        return this.motiu != null
    }

    fun teDestins(): Boolean {
        return moviments.isNotEmpty()
    }

    fun getMoveWithCasellaFinal(casellaDestiFinal: Casella): Moviment? {
        return moviments[casellaDestiFinal];
    }

    fun containsCasellaDesti(cas: Casella?): Boolean {
        return cas != null && getMoveWithCasellaFinal(cas) != null
    }

    /**
     * Gives one square per stored move, in insertion order. Keys are distinct final squares, so
     * the result holds no duplicates.
     */
    fun casellesPerPintarDesti(): MutableList<Casella> {
        val list = ArrayList<Casella>(moviments.size)
        if (moviments.size > 0) {
            for (mov in moviments.values.toList()) {
                if (mov.getCasellaDestiFinal() != null)
                    list.add(mov.getCasellaDestiFinal()!!)
            }
        }
        return list
    }

    /**
     * The reason-only move stores nothing, but it sets motiu and still throws if the list holds
     * moves of another piece.
     */
    fun informBlocade(bloquejada: Fitxa, bloquejadora: Casella) {
        this.add(Moviment(bloquejada, n.msg_cant_pass))
        this.casellaBloquejadora = bloquejadora
    }

    fun informCantStay(destiNoPossible: Casella) {
        this.casellaCanStay = destiNoPossible;
    }

    fun camiBloquejat(): Casella? {
        return casellaBloquejadora
    }

    fun destiOcupat(): Casella? {
        return casellaCanStay
    }

    /**
     * Sets the die only on each stored first link; chained links keep their own.
     */
    internal fun setDau(dau: Dau) {
        moviments.values.forEach {
            it.dau = dau
        }
    }

    /**
     * elementAt walks the values, so it takes linear time and throws when the index is out of
     * range.
     */
    fun get(index: Int): Moviment {
        return moviments.values.elementAt(index)
    }

    /**
     * Returns a copy, so changing it does not affect the map.
     */
    fun allMovesList(): List<Moviment> {
        return moviments.values.toMutableList()
    }

    fun movimentPerOp1Tap(): Moviment? {
        if (moviments.count() == 0)
            return null
        else if (moviments.count() == 1) {
            return get(0)
        } else {
            // Es pot clicar si la llista de moviments amb origens diferents només conté un moviment composat que acaba a la casella
            // destí o fins uns quants moviments de profunditat 1 que surten de la mateixa fitxa (tot i ser diferents origens)
            // i van tots a la casella destí
            val fitxa = get(0).fitxaAMoure
            // Runs only when the player has more than one die; a missing player or dice list
            // counts as 0.
            if ((fitxa?.jugador?.daus?.size ?: 0) > 1) {
                // Picks the move with the longest full path. The sort is stable, so on a tie the
                // last one inserted is chosen.
                val mov = moviments.values.sortedBy { it.casellesRecorregutRecursiu()?.size }.last()
                // Nothing is chosen if no single-step move shares the first destination of the
                // longest move.
                val primer = moviments.values.firstOrNull { it.getCasellaDesti() == mov.getCasellaDesti() && it.seguentMoviment == null } ?: return null
                // Collects moves that start at a different first square from primer and are not
                // marked seguentRepetit.
                val maxes = moviments.values.filter {
                    it.getCasellaDesti() != primer.getCasellaDesti() && !it.seguentRepetit
                }
                // Example: stored moves X (one step) and X→Y (two links, seguentUnic set). primer
                // is X, maxes is empty, so X→Y is returned.
                if (maxes.isEmpty()
                    && mov.seguentUnicRecursiu()
                ) {
                    return mov
                } else {
                    //Comprovo si totes les opcions d'un segon tap van a una mateixa casella desti, sempre i quan sigui la
                    // mateixa que la del moviment més llarg
                    if (moviments.values.all { it.getCasellaDesti() == primer.getCasellaDesti() }) {
                        return primer
                    } else {
                        return null
                    }
                }
            } else
                return null
        }
    }
}
