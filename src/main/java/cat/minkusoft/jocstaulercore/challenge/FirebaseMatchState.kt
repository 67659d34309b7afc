/*
 * Converts the game controller's Dades into a serializable match state made of lists and maps, and
 * toDades converts it back. With lessVerbose set, the Dades constructor trims trailing zero or
 * false values from each array and drops arrays that hold only such values, and toDades rebuilds
 * arrays from whatever remains. Piece data travels as one map per row, keyed by a prefix plus the
 * column index. Dice travel either as nested lists or, when the first row holds one die, as a flat
 * list of first values. The companion holds the converters that both directions use.
 */
package cat.minkusoft.jocstaulercore.challenge

import cat.minkusoft.jocstaulercore.model.controlador.Controlador
import cat.minkusoft.jocstaulercore.model.controlador.Dades
import kotlinx.serialization.Serializable

/** This class is used to make easy comunication between apps using firebase*/
@Serializable
class FirebaseMatchState(
    var fase: Controlador.Fases?,
    var currentPlyr: Int,
    var piecesPos: List<ListData<Int>>?,
    var piecesData: List<MapData<String>>?,
    var neutPos: List<Int>?,
    var movPrize: List<Int>?,//can be short
    var repPrize: List<Boolean>?,
    var killPrize: List<Boolean>?,
    var sixes: List<Int>?,//can be short
    var lastMoved: List<Int>?,//can be short
    var usedDice: List<Boolean>?,
    var dice: List<ListData<Int>>?,
    var diceOneDimension: List<Int>? = null,
    var extraThrows: Int? = null
) {
    /**
     * With no Dades every nullable field becomes null, currentPlyr becomes 0 and extraThrows
     * becomes 0, because the last argument falls back to 0 when lessVerbose is false.
     */
    constructor() : this(null, false)

    /**
     * At most one of dice and diceOneDimension is filled, chosen by useOneDimensionForDice; with
     * lessVerbose a zero tiradesExtra is stored as null, which toDades reads back as 0.
     */
    constructor(dades: Dades?, lessVerbose: Boolean) : this(
        dades?.fase,
        dades?.tornJugadorActual ?: 0,
        dades?.posicioFitxes?.let { twoDimensionArrayToLists(it) } ,
        dades?.dadesFitxes?.let { twoDimensionArrayToMaps(it, PICES_DATA_PREFIX, "fake") },
        dades?.posicioNeutres?.let { arrayToList(it) } ,
        dades?.premiMoure?.let { if (lessVerbose) arrayToListAll0Null(it) else arrayToList(it) },
        dades?.premiRepetir?.let { if (lessVerbose) arrayToListAllFalseNull(it) else arrayToList(it) } ,
        dades?.premirMenjarContraria?.let { if (lessVerbose) arrayToListAllFalseNull(it) else arrayToList(it) },
        dades?.sisos?.let { if (lessVerbose) arrayToListAll0Null(it) else arrayToList(it) } ,
        dades?.ultimaMoguda?.let { if (lessVerbose) arrayToListAll0Null(it) else arrayToList(it) },
        dades?.dausUtilitzatsJugadorActual?.let { if (lessVerbose) arrayToListAllFalseNull(it) else arrayToList(it) } ,
        if (!useOneDimensionForDice(lessVerbose, dades)) dades?.dausTirats?.let { twoDimensionArrayToLists(it) } else null,
        if (useOneDimensionForDice(lessVerbose,dades)) dades?.dausTirats?.let { twoDimensionArrayToListOnlyFirst(it) } else null,
        if (dades?.tiradesExtra == 0 && lessVerbose) null else dades?.tiradesExtra ?: 0
    )

    /**
     * Each field is converted back on its own, so trimmed lists come back as shorter arrays, and
     * fields stored as null stay null in Dades except extraThrows.
     */
    fun toDades(): Dades {
        val dades = Dades()
        dades.fase = this.fase
        dades.tornJugadorActual = this.currentPlyr
        dades.posicioFitxes = twoDimensionListToArraysInt(this.piecesPos)
        // The column count for piece data comes from the first row of piece positions, so
        // piecesPos must be non-null with a non-null first row or this line throws.
        dades.dadesFitxes = twoDimensionMapToArrays(this.piecesData, dades.posicioFitxes!![0]!!.size, PICES_DATA_PREFIX)
        dades.posicioNeutres = listToArrayInt(this.neutPos)
        dades.premiMoure = listToArrayInt(this.movPrize)
        dades.premiRepetir = listToArrayBool(this.repPrize)
        dades.premirMenjarContraria = listToArrayBool(this.killPrize)
        dades.sisos = listToArrayInt(this.sixes)
        dades.ultimaMoguda = listToArrayInt(this.lastMoved)
        dades.dausUtilitzatsJugadorActual = listToArrayBool(this.usedDice)
        // A present diceOneDimension takes precedence over dice, and each of its values becomes a
        // row holding that single die.
        if (this.diceOneDimension == null) {
            dades.dausTirats = twoDimensionListToArraysInt(this.dice)
        }
        else {
            dades.dausTirats = oneDimensionListToArraysWithFirstInt(this.diceOneDimension)
        }
        dades.tiradesExtra = this.extraThrows ?: 0

        return dades
    }

    companion object{
        private const val PICES_DATA_PREFIX = "p"

        private fun arrayToList(array: IntArray?): List<Int>? {
            return array?.let { array.toMutableList() }
        }
        /**
         * Keeps the array up to and including its last non-zero value, or returns null if every
         * value is zero; for [3,0,5,0,0] it gives [3,0,5], and for [0,0] it gives null.
         */
        private fun arrayToListAll0Null(array: IntArray?):List<Int>?{
            return array?.let {
                if (array.any { it != 0 }){
                    for (i in array.indices.reversed()){
                        if (array[i] != 0)
                            return@let array.take(i+1)
                    }
                    listOf()
                }
                else null
            }
        }
        /**
         * Same trimming for booleans: [true,false,true,false] gives [true,false,true], and an
         * all-false array gives null.
         */
        private fun arrayToListAllFalseNull(array: BooleanArray?):List<Boolean>?{
            return array?.let {
                if (array.any { it }){
                    for (i in array.indices.reversed()){
                        if (array[i])
                            return@let array.take(i+1)
                    }
                    listOf()
                }
                else null
            }
        }
        private fun arrayToList(array: BooleanArray?): List<Boolean>? {
            return array?.let { array.toMutableList() }
        }
        /**
         * Accepts a list of any Number type and narrows each element with toInt.
         */
        private fun <E : Number> listToArrayInt(list: List<E>?): IntArray? {
            return list?.let { list.map { it.toInt() }.toIntArray() }
        }
        private fun listToArrayBool(list: List<Boolean>?): BooleanArray? {
            return list?.let { list.toBooleanArray() }
        }
        private fun twoDimensionArrayToLists(array: Array<IntArray?>?): List<ListData<Int>>? {
            // A null row is kept as a ListData without data, so the rows keep their positions on
            // the way back.
            return array?.map { ListData(arrayToList(it)) }
        }

        /**Creates one map per row with the keys [prefix] + index for the non-null items.
         * A row without items gets [o] under the key "fake" when [o] is not null.
         * Returns null when the array is null or holds no non-null item*/
        fun <E> twoDimensionArrayToMaps(
            array: Array<Array<E?>?>?,
            prefix: String = "",
            o: E? = null
        ): List<MapData<E>>? {
            if (array == null)
                return null
            // Set to false by the first non-null item in any row, so a grid of only nulls yields
            // null rather than a list of empty maps.
            var empty = true
            val newArray = ArrayList<MapData<E>>(array.size)
            for (subArray in array) {
                val map = hashMapOf<String, E>()
                subArray?.withIndex()?.forEach {
                    if (it.value != null) {
                        empty = false
                        map[prefix + it.index] = it.value!!
                    }
                }
                // The placeholder stops an otherwise empty map from being stored empty; its key
                // has no numeric part, so twoDimensionMapToArrays skips it.
                if (map.isEmpty() && o != null)
                    map["fake"] = o
                newArray.add(MapData(map))
            }
            return if (empty)
                null
            else
                newArray
        }


        /**
         * Rebuilds each row as an array of totalFitxes slots and fills only the indexes named by
         * the keys; with prefix "p", keys "p0" and "p3" fill slots 0 and 3 and leave the rest
         * null.
         */
        fun twoDimensionMapToArrays(
            list: List<MapData<String>>?,
            totalFitxes: Int,
            prefix: String = ""
        ): Array<Array<String?>>? {
            return list?.mapToArray { subArray ->
                val newArray = arrayOfNulls<String>(totalFitxes)
                subArray.data?.keys?.forEach {
                    // A key whose remainder after the prefix is not an integer, such as "fake",
                    // gives null here and is ignored.
                    val index = it.removePrefix(prefix).toIntOrNull()
                    if (index != null)
                        newArray[index] = subArray.data!![it]
                }
                newArray
            }
        }
        /**
         * Null rows stay null because listToArrayInt returns null for a ListData without data.
         */
        private fun <E : Number> twoDimensionListToArraysInt(list: List<ListData<E>>?):Array<IntArray?>?{
            return list?.mapToArray { listToArrayInt(it.data) }
        }

        /**
         * The inverse of twoDimensionArrayToListOnlyFirst: each value becomes a one-element row.
         */
        private fun <E : Number> oneDimensionListToArraysWithFirstInt(list: List<E>?):Array<IntArray>?{
            return list?.mapToArray { intArrayOf(it.toInt()) }
        }

        /**
         * Keeps only the first die of each row; a null or empty row is stored as 1.
         */
        private fun twoDimensionArrayToListOnlyFirst(array: Array<IntArray?>?): List<Int>? {
            return array?.map{ it?.firstOrNull() ?: 1 }
        }

        /**
         * Only the first dice row is checked; if lessVerbose is set and that row holds exactly one
         * value, the flat form is used, and every later row is then reduced to its first value as
         * well.
         */
        private fun useOneDimensionForDice(lessVerbose: Boolean, dades: Dades?): Boolean {
            if (lessVerbose && dades != null) {
                if (dades.dausTirats?.getOrNull(0)?.size == 1) {
                    return true
                }
            }
            return false
        }
    }
}
