/*
 * Defines three preset goose-game rule sets that hold a finish string, three further string
 * settings and a last-goose-wins flag. The overrides expose these under one boolean key and four
 * string keys, and getKeyToSaveRulesOnString maps each known key to a shorter save name. Callers
 * get a preset from values() or default_() and read it either through the properties or through
 * the keyed getters.
 */
package cat.minkusoft.jocstaulercore.model.standardrules

import e.a.a.c.t0.m

sealed class OcaStandardRules private constructor(
    name: m,
    finish: String,
    labyrinth: String,
    waterWell: String,
    prison: String,
    lastGooseWins: Boolean
)
    : StandardRulesBase(name)
{

    val finish = finish
    /**
     * These settings are stored as strings, so callers parse the numbers themselves.
     */
    val labyrinth = labyrinth
    val waterWell = waterWell
    val prison = prison
    val lastGooseWins = lastGooseWins

    override fun default_() : OcaStandardRules {
        return Companion.default_()
    }

    override fun getBooleanKeys() : List<String> {
        return arrayListOf(OP_LAST_GOOSE_WINS)
    }

    override fun getBooleanValue( key: String ): Boolean {
        when(key){
            OP_LAST_GOOSE_WINS -> return lastGooseWins
            else -> throw RuntimeException("no key defined "+key)
        }
    }

    override fun getStringKeys() : List<String> {
        return arrayListOf(
            OP_FINISH,
            OP_LABYRINTH,
            OP_WATER_WELL,
            OP_PRISON
        )
    }

    /**
     * Any key outside the four listed in getStringKeys throws.
     */
    override fun getStringValue( key: String ): String {
        when(key){
            OP_PRISON -> return prison
            OP_WATER_WELL -> return waterWell
            OP_LABYRINTH -> return labyrinth
            OP_FINISH -> return finish
            else -> throw RuntimeException("no key defined "+key)
        }
    }

    override fun getKeyToSaveRulesOnString(
        key: String,
        forShowReadonlyRules: Boolean
    ): String {
        // Known keys, including the boolean one, map to fixed save names; any other key passes
        // through unchanged instead of throwing.
        return when(key){
            OP_FINISH -> "arribada"
            OP_LABYRINTH -> "laberint"
            OP_PRISON -> "tornsParatPreso"
            OP_WATER_WELL -> "tornsParatPou"
            OP_LAST_GOOSE_WINS -> "ultimaOcaGuanya"
            else -> key
        }
    }

    companion object {

        public const val OP_FINISH = "op_arribada_fitxa_oca"
        public const val OP_LABYRINTH = "op_laberint_fitxa"
        public const val OP_WATER_WELL = "op_pou_torns_parat"
        public const val OP_PRISON = "op_preso_torns_parat"
        public const val OP_LAST_GOOSE_WINS = "op_ultima_oca_guanya"

        public fun values() : ArrayList<OcaStandardRules> {
            return arrayListOf(Classic, Bounce, Exact)
        }

        public fun default_() : OcaStandardRules {
            return Classic
        }

    }

    /**
     * All three presets share "30", "2", "3" and lastGooseWins false, so they differ only in the
     * finish string.
     */
    private object Classic : OcaStandardRules(m.Escales_classic, "nor", "30", "2", "3", lastGooseWins = false)
    private object Bounce : OcaStandardRules(m.Escales_bounce, "reb", "30", "2", "3", lastGooseWins = false)
    private object Exact : OcaStandardRules(m.Escales_exact, "exa", "30", "2", "3", lastGooseWins = false)

}
