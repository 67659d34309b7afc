/*
 * Holds the candidate moves of a single piece, at most one per final destination square, in
 * insertion order. add enforces the single-piece rule and decides which of two moves to the same
 * destination is kept. Refused moves leave behind only a reason and, through informBlocade and
 * informCantStay, the squares that stopped them. Helpers read the destinations to highlight and
 * pick the move for a single tap.
 */
package cat.minkusoft.jocstauler.model

import app.boardgames.resources.GameMessage
import cat.minkusoft.jocstauler.model.controlador.Dau

/**
 * Ens assegurem que tots els moviments son d'una sola fitxa
 *
 */
public class MovimentFitxaList : Collection<Moviment> {

	/**
	 * Keyed by each move's casellaDestiFinal; add and movimentAnulat must use that same key.
	 */
	private val moviments = LinkedHashMap<Casella?, Moviment>()

	var movesCanBeClonedToOtherPiecesOnSameSquare: Boolean = true


	/**
	 * Last reason recorded; getMotiu exposes it only while the list is empty.
	 */
	private var motiu: GameMessage? = null
	override val size: Int
		get() = moviments.size

	private var casellaBloquejadora: Casella? = null

	private var casellaCanStay: Casella? = null

	public override fun containsAll(elements: Collection<Moviment>): Boolean {
		return moviments.values.containsAll(elements)
	}

	fun casellesPerPintarDesti(): List<Casella> {
		val res = ArrayList<Casella>(moviments.size)
		if (moviments.size > 0) {
			for (mov in allMovesList()) {
				val desti = mov.casellaDestiFinal
				if (desti != null) {
					res.add(desti)
				}
			}
		}

		return res
	}

	fun informBlocade(bloquejada: Fitxa, bloquejadora: Casella) {
		// This move has no path, so add stores only its reason and the stored moves stay
		// unchanged.
		this.add(Moviment(bloquejada, GameMessage.msg_cant_pass))
		this.casellaBloquejadora = bloquejadora
	}

	fun clear() {
		this.motiu = null
		this.casellaBloquejadora = null
		this.casellaCanStay = null
		this.moviments.clear()
	}

	fun movimentAnulat(mov: Moviment, motiu: GameMessage) {
		if (!moviments.values.contains(mov)) throw RuntimeException(
			"No es pot anular un moviment que no pertany a la llista"
		)
		// The key is taken before the move is cleared, because clearing its path changes
		// casellaDestiFinal.
		moviments.remove(mov.casellaDestiFinal)
		mov.movimentAnulat(motiu)
		this.motiu = motiu
	}

	fun movimentPerOp1Tap(): Moviment? {
		if (moviments.size == 0) {
			return null
		}
		if (moviments.size == 1) {
			return get(0)
		}
		// Elvis binds tighter than <=, so a missing dice list counts as 0 and, like a single die,
		// gives no one-tap move.
		if (get(0).fitxaAMoure?.jugador?.daus?.size ?: 0 <= 1) {
			return null
		}

		// Sorted by full chained path length, so the last entry is the longest move.
		val movslListBySize = moviments.values.sortedBy {
			mov -> mov.casellesRecorregutRecursiu()?.size
		}
		val movLongestLength = movslListBySize.last()
		// Nothing is chosen if no unchained move ends where the longest move's first hop ends.
		val primers=moviments.values.firstOrNull { mov ->  mov.casellaDesti== movLongestLength.casellaDesti && mov.seguentMoviment==null } ?: return null
		val allPrimersSameOrRepeat = moviments.values.all { mov ->
			mov.casellaDesti == primers.casellaDesti || mov.seguentRepetit
		}
		// If every move's first hop ends at the same square S (or is a repeat) and every link of
		// the longest chain is unique, the longest chain is played; otherwise, if all still start
		// at S, the unchained move to S is played.
		if (allPrimersSameOrRepeat && movLongestLength.seguentUnicRecursiu()) {
			return movLongestLength
		}

		val allPrimersSame=moviments.values.all { mov ->
			mov.casellaDesti == primers.casellaDesti
		}

		if (allPrimersSame) {
			return primers
		}
		return null
	}

	internal fun setDau(dau: Dau) {
		for (mov in moviments.values) {
			mov.dau = dau
		}
	}

	fun teDestins(): Boolean {
		return !moviments.isEmpty()
	}

	fun add(element: Moviment): Boolean {
		// Pieces are compared by identity with the first stored move; a different piece throws
		// instead of returning false.
		if (!moviments.isEmpty() && moviments.values.firstOrNull()?.fitxaAMoure !== element.fitxaAMoure) {
			throw RuntimeException("No es permeten moviments de fitxes diferents en aquesta llista")
		}
		if (element.teMotiuNoMoviment()) this.motiu = element.motiuNoMoviment
		// A move with no first-hop destination is never stored, though its reason may already have
		// been kept above.
		if (element.casellaDesti != null) {
			val casellaDesti = element.casellaDestiFinal

			val movExists = getMoveWithCasellaFinal(casellaDesti!!)
			// For the same final square, a capturing newcomer always replaces. Otherwise a
			// capturing existing move stays, and a plain newcomer wins only with a strictly
			// shorter full path: 3 squares against 4 replaces, 4 against 4 returns false.
			if (movExists != null && !element.mataFitxa()) {
				if (movExists.mataFitxa()) return false

				val recorregutElement = element.casellesRecorregutRecursiu()!!
				val recorregutExists = movExists.casellesRecorregutRecursiu()!!

				if (recorregutElement.size >= recorregutExists.size) return false
			}
			moviments[casellaDesti] = element
			return true
		} else return false
	}

	fun addAll(elements: MovimentFitxaList) {
		elements.moviments.values.forEach {
			this.add(it)
		}

		// This list's own reason and squares take precedence; the clone flag stays true only if
		// both lists allow it.
		if (this.motiu == null) this.motiu = elements.motiu
		if (movesCanBeClonedToOtherPiecesOnSameSquare) movesCanBeClonedToOtherPiecesOnSameSquare =
			elements.movesCanBeClonedToOtherPiecesOnSameSquare
		if (this.casellaBloquejadora == null) this.casellaBloquejadora = elements.casellaBloquejadora
		if (this.casellaCanStay == null) this.casellaCanStay = elements.casellaCanStay
	}

	fun camiBloquejat(): Casella? {
		return casellaBloquejadora
	}

	fun destiOcupat(): Casella? {
		return casellaCanStay
	}

	fun informCantStay(destiNoPossible: Casella) {
		casellaCanStay = destiNoPossible;
	}

	fun containsCasellaDesti(cas: Casella?): Boolean {
		return cas != null && getMoveWithCasellaFinal(cas) != null
	}

	fun getMoveWithCasellaFinal(casellaDestiFinal: Casella): Moviment? {
		return moviments[casellaDestiFinal]
	}

	public override fun iterator(): Iterator<Moviment> {
		return moviments.values.iterator()
	}

	public override fun contains(element: Moviment): Boolean {
		return moviments.values.contains(element)
	}

	public override fun isEmpty(): Boolean {
		return moviments.isEmpty()
	}

	/**
	 * Walks the values on each call, so indexing is linear in size.
	 */
	operator fun get(index: Int): Moviment {
		return moviments.values.elementAt(index)
	}

	fun getMotiu(): GameMessage? {
		return if (isEmpty()) motiu else null
	}

	fun teMotiu(): Boolean {
		return motiu != null
	}

	fun allMovesList(): List<Moviment> {
		return moviments.values.toList()
	}

}
