package cat.minkusoft.jocstauler.challenge

import cat.minkusoft.jocstauler.model.controlador.Controlador
import cat.minkusoft.jocstauler.model.controlador.Dades
import kotlinx.serialization.Serializable

/**
 * Represents the state of a match in Firebase.
 *
 * This class holds the match data in the form stored in Firebase and converts it from and to [Dades].
 *
 * @property fase The current phase of the match
 * @property currentPlyr Index of the player whose turn it currently is
 * @property piecesPos Positions of the players' pieces, one list per player
 * @property piecesData Additional data associated with each piece, keyed by the prefixed piece index
 * @property neutPos Positions of the neutral pieces on the board
 * @property movPrize Move prize values
 * @property repPrize Repeat prize indicators
 * @property killPrize Kill prize indicators
 * @property sixes Sixes values
 * @property lastMoved Last moved values
 * @property usedDice Indicators of which dice have been used by the current player
 * @property dice The thrown dice values (2D format)
 * @property diceOneDimension The thrown dice values as a 1D list, keeping only the first value of each throw
 * @property extraThrows Number of extra throws
 */
@Serializable
class FirebaseMatchState(
    var fase: Controlador.Fases?,
    var currentPlyr: Int,
    var piecesPos: List<ListData<Int>>?,
    var piecesData: List<MapData<String>>?,
    var neutPos: List<Int>?,
    var movPrize: List<Int>?,
    var repPrize: List<Boolean>?,
    var killPrize: List<Boolean>? = null,
    var sixes: List<Int>? = null,
    var lastMoved: List<Int>? = null,
    var usedDice: List<Boolean>? = null,
    var dice: List<ListData<Int>>? = null,
    var diceOneDimension: List<Int>? = null,
    var extraThrows: Int? = null
) {
    // Builds the state from a Dades object; lessVerbose drops trailing zero/false values and a zero extraThrows
    constructor(dades: Dades?, lessVerbose: Boolean) : this(
        fase = dades?.fase,
        currentPlyr = dades?.tornJugadorActual ?: 0,
        piecesPos = dades?.posicioFitxes?.let { twoDimensionArrayToLists(it) },
        piecesData = dades?.dadesFitxes?.let { twoDimensionArrayToMaps(it, PICES_DATA_PREFIX, "fake") },
        neutPos = dades?.posicioNeutres?.let { arrayToList(it) },
        movPrize = dades?.premiMoure?.let { if (lessVerbose) arrayToListAll0Null(it) else arrayToList(it) },
        repPrize = dades?.premiRepetir?.let { if (lessVerbose) arrayToListAllFalseNull(it) else arrayToList(it) },
        killPrize = dades?.premirMenjarContraria?.let { if (lessVerbose) arrayToListAllFalseNull(it) else arrayToList(it) },
        sixes = dades?.sisos?.let { if (lessVerbose) arrayToListAll0Null(it) else arrayToList(it) },
        lastMoved = dades?.ultimaMoguda?.let { if (lessVerbose) arrayToListAll0Null(it) else arrayToList(it) },
        usedDice = dades?.dausUtilitzatsJugadorActual?.let { if (lessVerbose) arrayToListAllFalseNull(it) else arrayToList(it) },
        dice = if (!useOneDimensionForDice(lessVerbose, dades)) dades?.dausTirats?.let { twoDimensionArrayToLists(it) } else null,
        diceOneDimension = if (useOneDimensionForDice(lessVerbose, dades)) dades?.dausTirats?.let { twoDimensionArrayToListOnlyFirst(it) } else null,
        extraThrows = if (dades?.tiradesExtra == 0 && lessVerbose) null else dades?.tiradesExtra ?: 0
    )

    /**
     * This no-argument form builds a state with every field null and currentPlyr 0, for use by
     * deserializers that need an empty instance.
     */
    constructor() : this(null, false)

    fun toDades(): Dades {
        return Dades().apply {
            fase = this@FirebaseMatchState.fase
            tornJugadorActual = this@FirebaseMatchState.currentPlyr
            posicioFitxes = twoDimensionListToArraysInt(this@FirebaseMatchState.piecesPos)
            // Rebuilds piece data with one slot per piece, sized from the first player's position
            // list. This must run after posicioFitxes is set, and it throws when piecesPos is null
            // or its first entry is null.
            dadesFitxes = twoDimensionMapToArrays(this@FirebaseMatchState.piecesData, posicioFitxes!![0]!!.size, PICES_DATA_PREFIX)
            posicioNeutres = listToArrayInt(this@FirebaseMatchState.neutPos)
            premiMoure = listToArrayInt(this@FirebaseMatchState.movPrize)
            premiRepetir = listToArrayBool(this@FirebaseMatchState.repPrize)
            premirMenjarContraria = listToArrayBool(this@FirebaseMatchState.killPrize)
            sisos = listToArrayInt(this@FirebaseMatchState.sixes)
            ultimaMoguda = listToArrayInt(this@FirebaseMatchState.lastMoved)
            dausUtilitzatsJugadorActual = listToArrayBool(this@FirebaseMatchState.usedDice)
            // The one-dimension list takes priority. When it is present, dice is ignored and each
            // value becomes a one-element throw.
            if (this@FirebaseMatchState.diceOneDimension == null) dausTirats = twoDimensionListToArraysInt(this@FirebaseMatchState.dice)
            else dausTirats = oneDimensionListToArraysWithFirstInt(this@FirebaseMatchState.diceOneDimension)
            // A missing value, which lessVerbose writes when it is zero, reads back as 0.
            tiradesExtra = this@FirebaseMatchState.extraThrows ?: 0
        }
    }

    companion object {
        // Piece data map keys are the piece index with this prefix
        private const val PICES_DATA_PREFIX = "p"
        private fun arrayToList(array: BooleanArray?): List<Boolean>? =
            array?.toList()

        private fun arrayToList(array: IntArray?): List<Int>? =
            array?.toList()

        // Drops trailing zeros; null when every value is zero
        private fun arrayToListAll0Null(
            array: IntArray?
        ): List<Int>? {
            if (array == null) return null
            val i = array.indexOfLast { it != 0 }
            if (i == -1) return null
            // For example, [0,3,0,0] becomes [0,3]. Reading it back gives a shorter array, so code
            // reading these arrays has to allow for missing trailing slots.
            return array.take(i+1)
        }

        // Drops trailing false values; null when every value is false
        private fun arrayToListAllFalseNull(
            array: BooleanArray?
        ): List<Boolean>? {
            if (array == null) return null
            // For example, [true,false,true,false] becomes [true,false,true].
            val i = array.indexOfLast { it }
            if (i == -1) return null
            return array.take(i+1)
        }
        private fun listToArrayBool(
            list: List<Boolean>?
        ): BooleanArray? =
            list?.toBooleanArray()

        /**
         * The values are converted with toInt because deserialized numbers can come back as other
         * Number types, such as Long or Double.
         */
        private fun <E : Number> listToArrayInt(
            list: List<E>?
        ): IntArray? =
            list?.map { it.toInt() }?.toIntArray()

        private fun <E : Number> oneDimensionListToArraysWithFirstInt(
            list: List<E>?
        ): Array<IntArray?>? =
            list?.map<E, IntArray?> { intArrayOf(it.toInt()) }?.toTypedArray()

        /**
         * A null or empty throw becomes 1, so reading it back gives [1] instead of null. For
         * example, [[3],[5,2],null] becomes [3,5,1].
         */
        private fun twoDimensionArrayToListOnlyFirst(array: Array<IntArray?>?): List<Int>? =
            array?.map { intValues -> intValues?.firstOrNull() ?: 1 }

        /**
         * A null inner array is kept as a ListData without data, so every player keeps its index
         * on the way back.
         */
        private fun twoDimensionArrayToLists(array: Array<IntArray?>?): List<ListData<Int>>? =
            array?.map { ListData(arrayToList(it)) }?.toList()

        // Returns null when no inner array holds any non-null value
        fun <E> twoDimensionArrayToMaps(array: Array<Array<E?>?>?, prefix: String = "", o: E? = null): List<MapData<E>>? {
            var hasData = false
            return array?.map { innerArray ->
                val tmp = HashMap<String, E>()
                innerArray?.forEachIndexed { index, value ->
                    value?.let {
                        tmp.put(prefix+index,it)
                        hasData = true
                    }
                }
                // A list that would be empty gets the placeholder value under the key "fake", so
                // the entry is still stored. That key has no numeric index after the prefix, so
                // reading it back ignores it.
                if (tmp.isEmpty()) o?.let { tmp.put("fake",it) }
                MapData(tmp)
            }?.takeIf { hasData }?.toList()
        }
        fun twoDimensionMapToArrays(list: List<MapData<String>>?, totalFitxes: Int, prefix: String = ""): Array<Array<String?>?>? =
            list?.toTypedArray()?.mapIndexed { _, it ->
                val tmp = Array<String?>(totalFitxes) { null }
                it.data?.keys?.forEach { k ->
                    val intK = k.removePrefix(prefix).toIntOrNull()
                    // Keys outside 0 until totalFitxes, or without a number after the prefix, are
                    // skipped. For example, "p2" fills slot 2 and "fake" fills nothing.
                    if (intK!=null && intK in tmp.indices) tmp[intK] = it.data!![k]
                }
                tmp
            }?.toTypedArray<Array<String?>?>()

        private fun <E : Number> twoDimensionListToArraysInt(
            list: List<ListData<E>>?
        ): Array<IntArray?>? =
            list?.map { listToArrayInt(it.data) }?.toTypedArray()
        private fun useOneDimensionForDice(lessVerbose: Boolean, dades: Dades?): Boolean =
            dades?.let { dadesIt ->
                if (!lessVerbose) return false
                // The one-dimension form is chosen only when the first throw holds exactly one
                // die. Later throws are not checked, so any second value in them is lost.
                dadesIt.dausTirats?.let { it.getOrNull(0)?.size == 1 } ?: false
            } ?: false
    }
}
