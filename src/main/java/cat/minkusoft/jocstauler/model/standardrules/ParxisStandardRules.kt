package cat.minkusoft.jocstauler.model.standardrules

import app.boardgames.resources.RuleVariant

/**
 * Defines the single-die parxis game's preset rule variants as fixed option values, which
 * StandardRulesBase reads key by key to check against or store into the saved options. Four
 * private objects are reached only through the companion's values() and default(), which returns
 * Classic. Each lookup is a when over the companion's key constants, and string and boolean keys
 * are kept in separate lists.
 */
sealed class ParxisStandardRules(nameResource: RuleVariant, val numPieces: String,
                               val startWithOne : Boolean,
                               val mandatoryStart: Boolean,
                               val whenSixIsRolled: String,
                               val whenThirdSixIsRolled: String,
                               val finish : String,
                               val twoPiecesOnNormal: String,
                               val mustEat: Boolean) : StandardRulesBase(nameResource) {
    /**
     * Arguments follow the constructor: name, pieces, start with one, mandatory start, six rolled,
     * third six rolled, finish, two pieces on normal, must eat. Only finish, twoPiecesOnNormal and
     * mustEat vary between presets.
     */
    private object Classic : ParxisStandardRules(RuleVariant.Parxis_classic, "4", true,true, "set", "mata_menys_cami", "nor", "0", false)
    private object Bounce : ParxisStandardRules(RuleVariant.Parxis_bounce, "4", true,true, "set", "mata_menys_cami", "reb", "0", false)
    private object LessBlockades : ParxisStandardRules(RuleVariant.Parxis_lessBlockades, "4", true,true, "set", "mata_menys_cami", "nor", "1", false)
    private object Hungry : ParxisStandardRules(RuleVariant.Parxis_hungry, "4", true,true, "set", "mata_menys_cami", "nor", "2", true)

    companion object {
        const val OP_NUMPIECES = "op_num_fitxes_parxis"
        const val OP_STARTWITHONE = "op_fitxa_treta"
        const val OP_MANDATORYSTART = "op_cinc_obliga"
        const val OP_WHENSIXISROLLED = "op_sis"
        const val OP_WHENTHIRDSIXISROLLED = "op_3sis"
        const val OP_FINISH_PARXIS = "op_arribada_fitxa_parxis"
        const val OP_TWOPIECESONNORMAL = "op_dues_en_casella_normal"
        const val OP_MUSTEAT = "op_obliga_matar"
        fun default(): ParxisStandardRules = Classic
        fun values(): ArrayList<ParxisStandardRules> = arrayListOf(Classic, Bounce, LessBlockades, Hungry)
    }

    override fun default(): ParxisStandardRules = Companion.default()

    override val booleanKeys: List<String> get() = arrayListOf(OP_STARTWITHONE, OP_MANDATORYSTART, OP_MUSTEAT)
    override fun getBooleanValue(key: String) = when (key) {
        OP_STARTWITHONE -> startWithOne
        OP_MANDATORYSTART -> mandatoryStart
        OP_MUSTEAT -> mustEat
        else -> throw RuntimeException("no key defined $key")
    }

    /**
     * For example, OP_FINISH_PARXIS saves as "arribada", while OP_WHENTHIRDSIXISROLLED saves under
     * the same text as its own key, "op_3sis". Keys not listed come back unchanged.
     */
    override fun getKeyToSaveRulesOnString(key: String, forShowReadonlyRules : Boolean): String = when (key) {
        OP_NUMPIECES -> "fitxesJugador"
        OP_STARTWITHONE -> "fitxaTreta"
        OP_MANDATORYSTART -> "cincObliga"
        OP_WHENSIXISROLLED -> "queFaSis"
        OP_WHENTHIRDSIXISROLLED -> "op_3sis"
        OP_FINISH_PARXIS -> "arribada"
        OP_TWOPIECESONNORMAL -> "duesEnCasellaNormal"
        OP_MUSTEAT -> "obligaMatar"
        else -> key
    }

    /**
     * This list drives correspondsToCurrentPrefs. If the stored options hold "1" for
     * OP_TWOPIECESONNORMAL and Classic's values otherwise, that check is true for LessBlockades
     * and false for Classic.
     */
    override val stringKeys: List<String> get() = arrayListOf(OP_NUMPIECES, OP_WHENSIXISROLLED, OP_WHENTHIRDSIXISROLLED, OP_FINISH_PARXIS, OP_TWOPIECESONNORMAL)
    override fun getStringValue(key: String): String = when (key) {
        OP_NUMPIECES -> numPieces
        OP_WHENSIXISROLLED -> whenSixIsRolled
        OP_WHENTHIRDSIXISROLLED -> whenThirdSixIsRolled
        OP_FINISH_PARXIS -> finish
        OP_TWOPIECESONNORMAL -> twoPiecesOnNormal
        else -> throw RuntimeException("no key defined $key")
    }
}
