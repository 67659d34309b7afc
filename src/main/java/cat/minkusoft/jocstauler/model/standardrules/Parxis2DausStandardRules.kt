package cat.minkusoft.jocstauler.model.standardrules

import app.boardgames.resources.RuleVariant

/**
 * Defines the two-dice parxis game's preset rule variants as fixed option values, which
 * StandardRulesBase reads key by key to check against the stored options or to write as the
 * current ones. Every key constant ends in "_2", so these key strings are separate from those of
 * ParxisStandardRules. Classic, Bounce, LessBlockades and Hungry are private and reached only
 * through the companion, whose default() returns Classic.
 */
sealed class Parxis2DausStandardRules(nameResource: RuleVariant,
                                    val numPieces: String,
                                    val startWithOne: Boolean,
                                    val startType: String,
                                    val mandatoryStart: Boolean,
                                    val whenThirdDoubleIsRolled: String,
                                    val finish: String,
                                    val twoPiecesOnNormal: String,
                                    val mustEat: Boolean) : StandardRulesBase(nameResource) {
    /**
     * All variants share piece count, start rules and the third-double value. Bounce changes only
     * finish, LessBlockades only twoPiecesOnNormal ("1"), and Hungry sets twoPiecesOnNormal to "2"
     * and mustEat to true.
     */
    private object Classic : Parxis2DausStandardRules(RuleVariant.Parxis_classic, "4", true, "2", true, "mata_menys_cami", "nor", "0", false)
    private object Bounce : Parxis2DausStandardRules(RuleVariant.Parxis_bounce, "4", true, "2", true, "mata_menys_cami", "reb", "0", false)
    private object LessBlockades : Parxis2DausStandardRules(RuleVariant.Parxis_lessBlockades, "4", true, "2", true, "mata_menys_cami", "nor", "1", false)
    private object Hungry : Parxis2DausStandardRules(RuleVariant.Parxis_hungry, "4", true, "2", true, "mata_menys_cami", "nor", "2", true)

    companion object {
        const val OP_NUMPIECES = "op_num_fitxes_parxis_2"
        const val OP_STARTWITHONE = "op_fitxa_treta_2"
        const val OP_STARTTYPE = "op_start_type_2"
        const val OP_MANDATORYSTART = "op_cinc_obliga_2"
        const val OP_WHENTHIRDDOUBLEISROLLED = "op_3doubles_2"
        const val OP_FINISH = "op_arribada_fitxa_2"
        const val OP_TWOPIECESONNORMAL = "op_dues_en_casella_normal_2"
        const val OP_MUSTEAT = "op_obliga_matar_2"

        fun default(): Parxis2DausStandardRules = Classic
        fun values(): ArrayList<Parxis2DausStandardRules> = arrayListOf(Classic, Bounce, LessBlockades, Hungry)
    }

    override fun default(): Parxis2DausStandardRules = Companion.default()

    override val booleanKeys: List<String> get() = arrayListOf(OP_STARTWITHONE, OP_MANDATORYSTART, OP_MUSTEAT)
    /**
     * Only keys in booleanKeys are accepted and any other key throws, so callers must take keys
     * from that list.
     */
    override fun getBooleanValue(key: String) = when (key) {
        OP_STARTWITHONE -> startWithOne
        OP_MANDATORYSTART -> mandatoryStart
        OP_MUSTEAT -> mustEat
        else -> throw RuntimeException("no key defined $key")
    }

    override fun getKeyToSaveRulesOnString(key: String, forShowReadonlyRules : Boolean): String = when (key) {
        OP_NUMPIECES -> "fitxesJugador"
        OP_STARTWITHONE -> "fitxaTreta"
        OP_STARTTYPE -> "sortida2daus"
        OP_MANDATORYSTART -> "cincObliga"
        // The saved name "op_3sis" is the same string that ParxisStandardRules uses for its
        // third-six option, so both games write this option under one text name.
        OP_WHENTHIRDDOUBLEISROLLED -> "op_3sis"
        OP_FINISH -> "arribada"
        OP_TWOPIECESONNORMAL -> "duesEnCasellaNormal"
        OP_MUSTEAT -> "obligaMatar"
        else -> key
    }

    /**
     * This list is built anew on each read. Together with booleanKeys it lists every option the
     * variant sets, and getStringValue accepts exactly these five keys.
     */
    override val stringKeys: List<String> get() = arrayListOf(OP_NUMPIECES, OP_STARTTYPE, OP_WHENTHIRDDOUBLEISROLLED, OP_FINISH, OP_TWOPIECESONNORMAL)
    override fun getStringValue(key: String): String = when (key) {
        OP_NUMPIECES -> numPieces
        OP_WHENTHIRDDOUBLEISROLLED -> whenThirdDoubleIsRolled
        OP_FINISH -> finish
        OP_TWOPIECESONNORMAL -> twoPiecesOnNormal
        OP_STARTTYPE -> startType
        else -> throw RuntimeException("no key defined $key")
    }
}
