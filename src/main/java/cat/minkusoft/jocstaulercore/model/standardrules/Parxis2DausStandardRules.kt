/*
 * Defines the four fixed rule presets for the two-dice Parxis variant, each a private singleton
 * holding one value per option. Each option has a key constant. The key lists and the when-based
 * getters expose each preset to StandardRulesBase, which walks stringKeys and booleanKeys to copy
 * or compare values, so every key in a list needs a branch in the matching getter. Classic is the
 * default, and values() returns the presets in a fixed order.
 */
package cat.minkusoft.jocstaulercore.model.standardrules

import e.a.a.c.t0.m

/**
 * Positional order matters for the preset objects below: numPieces, startWithOne, startType,
 * mandatoryStart, whenThirdDoubleIsRolled, finish, twoPiecesOnNormal, mustEat.
 */
sealed class Parxis2DausStandardRules(
    nameResource: m,
    val numPieces: String,
    val startWithOne: Boolean,
    val startType: String,
    val mandatoryStart: Boolean,
    val whenThirdDoubleIsRolled: String,
    val finish: String,
    val twoPiecesOnNormal: String,
    val mustEat: Boolean
) : StandardRulesBase(nameResource) {
    /**
     * Delegates to the companion, so the base-class comparison in correspondsToCurrentPrefs always
     * measures against Classic.
     */
    override fun default() = Companion.default()

    private object Classic : Parxis2DausStandardRules(
        m.Parxis_classic, "4", true, "2", true, "mata_menys_cami", "nor", "0", false
    )

    /**
     * Identical to Classic except that finish is "reb" instead of "nor".
     */
    private object Bounce : Parxis2DausStandardRules(
        m.Parxis_bounce, "4", true, "2", true, "mata_menys_cami", "reb", "0", false
    )

    /**
     * Identical to Classic except that twoPiecesOnNormal is "1".
     */
    private object LessBlockades : Parxis2DausStandardRules(
        m.Parxis_lessBlockades, "4", true, "2", true, "mata_menys_cami", "nor", "1", false
    )

    /**
     * Differs from Classic in twoPiecesOnNormal ("2") and in mustEat, the only preset here with it
     * true.
     */
    private object Hungry : Parxis2DausStandardRules(
        m.Parxis_hungry, "4", true, "2", true, "mata_menys_cami", "nor", "2", true
    )

    companion object {
        // Every key here ends in "_2", so none equals a ParxisStandardRules key.
        const val OP_FINISH = "op_arribada_fitxa_2"
        const val OP_MANDATORYSTART = "op_cinc_obliga_2"
        const val OP_MUSTEAT = "op_obliga_matar_2"
        const val OP_NUMPIECES = "op_num_fitxes_parxis_2"
        const val OP_STARTTYPE = "op_start_type_2"
        const val OP_STARTWITHONE = "op_fitxa_treta_2"
        const val OP_TWOPIECESONNORMAL = "op_dues_en_casella_normal_2"
        const val OP_WHENTHIRDDOUBLEISROLLED = "op_3doubles_2"

        fun default(): Parxis2DausStandardRules = Classic
        fun values() = arrayListOf(Classic, Bounce, LessBlockades, Hungry)
    }


    /**
     * Built anew on each read; base-class loops pass only these three keys to getBooleanValue.
     */
    override val booleanKeys
        get() = listOf(
            OP_STARTWITHONE,
            OP_MANDATORYSTART,
            OP_MUSTEAT
        )

    /**
     * Any key outside booleanKeys throws a RuntimeException, so callers must take keys from
     * booleanKeys.
     */
    override fun getBooleanValue(key: String): Boolean {
        return when (key) {
            OP_STARTWITHONE -> startWithOne
            OP_MANDATORYSTART -> mandatoryStart
            OP_MUSTEAT -> mustEat
            else -> throw RuntimeException("no key defined $key")
        }
    }

    /**
     * forShowReadonlyRules is ignored. Listed keys get shorter save names, and any other key comes
     * back unchanged, so this never throws. For example, OP_STARTTYPE becomes "sortida2daus",
     * which getReverseKeyFromKeyToSaveRulesOnString maps back to OP_STARTTYPE.
     */
    override fun getKeyToSaveRulesOnString(key: String, forShowReadonlyRules: Boolean): String {
        return when (key) {
            OP_WHENTHIRDDOUBLEISROLLED -> "op_3sis"
            OP_STARTWITHONE -> "fitxaTreta"
            OP_MUSTEAT -> "obligaMatar"
            OP_MANDATORYSTART -> "cincObliga"
            OP_NUMPIECES -> "fitxesJugador"
            OP_TWOPIECESONNORMAL -> "duesEnCasellaNormal"
            OP_STARTTYPE -> "sortida2daus"
            OP_FINISH -> "arribada"
            else -> key
        }
    }

    /**
     * Must match getStringValue's branches exactly; a key added here without a branch there makes
     * setAsCurrent throw.
     */
    override val stringKeys
        get() = listOf(
            OP_NUMPIECES,
            OP_STARTTYPE,
            OP_WHENTHIRDDOUBLEISROLLED,
            OP_FINISH,
            OP_TWOPIECESONNORMAL
        )

    override fun getStringValue(key: String): String {
        return when (key) {
            OP_WHENTHIRDDOUBLEISROLLED -> whenThirdDoubleIsRolled
            OP_NUMPIECES -> numPieces
            OP_TWOPIECESONNORMAL -> twoPiecesOnNormal
            OP_STARTTYPE -> startType
            OP_FINISH -> finish
            else -> throw RuntimeException("no key defined $key")
        }
    }
}
