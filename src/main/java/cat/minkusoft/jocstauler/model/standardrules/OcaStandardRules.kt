/*
 * Defines the goose game's preset rule variants as fixed option values, which StandardRulesBase
 * reads key by key to compare with the stored options or to store them. The three variants are
 * private objects reached only through the companion. They differ only in the finish value, and
 * lastGooseWins is false in all of them.
 */
package cat.minkusoft.jocstauler.model.standardrules

import app.boardgames.resources.RuleVariant

sealed class OcaStandardRules(nameResource: RuleVariant, val finish : String, val labyrinth : String, val waterWell : String, val prison: String, val lastGooseWins : Boolean) : StandardRulesBase(nameResource) {
    /**
     * Arguments follow constructor order: variant name, finish, labyrinth, water well, prison,
     * last goose wins.
     */
    private object Classic : OcaStandardRules(RuleVariant.Escales_classic, "nor", "30", "2", "3", false)
    private object Bounce : OcaStandardRules(RuleVariant.Escales_bounce, "reb", "30", "2", "3", false)
    private object Exact : OcaStandardRules(RuleVariant.Escales_exact, "exa", "30", "2", "3", false)

    companion object {
        const val OP_FINISH = "op_arribada_fitxa_oca"
        const val OP_LABYRINTH = "op_laberint_fitxa"
        const val OP_WATER_WELL = "op_pou_torns_parat"
        const val OP_PRISON = "op_preso_torns_parat"
        const val OP_LAST_GOOSE_WINS = "op_ultima_oca_guanya"
        fun default(): OcaStandardRules = Classic
        fun values(): ArrayList<OcaStandardRules> = arrayListOf(Classic, Bounce, Exact)
    }

    override fun default(): OcaStandardRules = Companion.default()

    override val booleanKeys: List<String> get() = arrayListOf(OP_LAST_GOOSE_WINS)
    override fun getBooleanValue(key: String) = when (key) {
        OP_LAST_GOOSE_WINS -> lastGooseWins
       else -> throw RuntimeException("no key defined $key")
    }

    /**
     * Maps an option key to its saved text name; for example, OP_PRISON becomes "tornsParatPreso".
     * Unknown keys come back unchanged, and forShowReadonlyRules does not affect the result.
     */
    override fun getKeyToSaveRulesOnString(key: String, forShowReadonlyRules : Boolean): String = when (key) {
        OP_FINISH -> "arribada"
        OP_LABYRINTH -> "laberint"
        OP_WATER_WELL -> "tornsParatPou"
        OP_PRISON -> "tornsParatPreso"
        OP_LAST_GOOSE_WINS -> "ultimaOcaGuanya"
        else -> key
    }

    override val stringKeys: List<String> get() = arrayListOf(OP_FINISH, OP_LABYRINTH, OP_WATER_WELL, OP_PRISON)
    override fun getStringValue(key: String): String = when (key) {
        OP_FINISH -> finish
        OP_LABYRINTH -> labyrinth
        OP_WATER_WELL -> waterWell
        OP_PRISON -> prison
        else -> throw RuntimeException("no key defined $key")
    }
}
