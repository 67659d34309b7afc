/*
 * Defines the four fixed Parxis rule presets, shaped like Parxis2DausStandardRules but with
 * whenSixIsRolled and whenThirdSixIsRolled options and no startType. Key lists and when-based
 * getters expose each preset's values to StandardRulesBase, which iterates the lists to copy or
 * compare them. Classic is the default.
 */
package cat.minkusoft.jocstaulercore.model.standardrules

import e.a.a.c.t0.m

/**
 * Positional order for the presets: numPieces, startWithOne, mandatoryStart, whenSixIsRolled,
 * whenThirdSixIsRolled, finish, twoPiecesOnNormal, mustEat.
 */
sealed class ParxisStandardRules(
    nameResource: m,
    val numPieces: String,
    val startWithOne: Boolean,
    val mandatoryStart: Boolean,
    val whenSixIsRolled: String,
    val whenThirdSixIsRolled: String,
    val finish: String,
    val twoPiecesOnNormal: String,
    val mustEat: Boolean
) : StandardRulesBase(nameResource) {
    override fun default() = Companion.default()

    /**
     * All four presets share "set" and "mata_menys_cami" for the six options. They vary only in
     * finish, twoPiecesOnNormal and mustEat, with the same values as the two-dice presets.
     */
    private object Classic : ParxisStandardRules(
        m.Parxis_classic, "4", true, true, "set", "mata_menys_cami", "nor", "0", false
    )

    private object Bounce : ParxisStandardRules(
        m.Parxis_bounce, "4", true, true, "set", "mata_menys_cami", "reb", "0", false
    )

    private object LessBlockades : ParxisStandardRules(
        m.Parxis_lessBlockades, "4", true, true, "set", "mata_menys_cami", "nor", "1", false
    )

    /**
     * The only preset here with mustEat true.
     */
    private object Hungry : ParxisStandardRules(
        m.Parxis_hungry, "4", true, true, "set", "mata_menys_cami", "nor", "2", true
    )

    companion object {
        const val OP_FINISH_PARXIS = "op_arribada_fitxa_parxis"
        const val OP_MANDATORYSTART = "op_cinc_obliga"
        const val OP_MUSTEAT = "op_obliga_matar"
        const val OP_NUMPIECES = "op_num_fitxes_parxis"
        const val OP_STARTWITHONE = "op_fitxa_treta"
        const val OP_TWOPIECESONNORMAL = "op_dues_en_casella_normal"
        const val OP_WHENSIXISROLLED = "op_sis"
        // Already equal to "op_3sis", which is also the save name this key maps to in
        // getKeyToSaveRulesOnString.
        const val OP_WHENTHIRDSIXISROLLED = "op_3sis"

        fun default(): ParxisStandardRules = Classic
        fun values() = arrayListOf(Classic, Bounce, LessBlockades, Hungry)
    }


    /**
     * Three keys; the trailing comma adds no element.
     */
    override val booleanKeys
        get() = listOf(
            OP_STARTWITHONE,
            OP_MANDATORYSTART,
            OP_MUSTEAT,

            )

    /**
     * Throws for any key not in booleanKeys.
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
     * forShowReadonlyRules is ignored and unlisted keys pass through. Save names for shared
     * options match Parxis2DausStandardRules (both send their start-with-one key to "fitxaTreta"),
     * so a reverse lookup resolves to whichever class's keys it searches.
     */
    override fun getKeyToSaveRulesOnString(key: String, forShowReadonlyRules: Boolean): String {
        return when (key) {
            OP_WHENTHIRDSIXISROLLED -> "op_3sis"
            OP_WHENSIXISROLLED -> "queFaSis"
            OP_STARTWITHONE -> "fitxaTreta"
            OP_MUSTEAT -> "obligaMatar"
            OP_MANDATORYSTART -> "cincObliga"
            OP_NUMPIECES -> "fitxesJugador"
            OP_TWOPIECESONNORMAL -> "duesEnCasellaNormal"
            OP_FINISH_PARXIS -> "arribada"
            else -> key
        }
    }

    /**
     * The five keys handled by getStringValue, in the order setAsCurrent visits them.
     */
    override val stringKeys
        get() = listOf(
            OP_NUMPIECES, OP_WHENSIXISROLLED, OP_WHENTHIRDSIXISROLLED, OP_FINISH_PARXIS,
            OP_TWOPIECESONNORMAL
        )

    /**
     * Throws for any key not in stringKeys.
     */
    override fun getStringValue(key: String): String {
        return when (key) {
            OP_WHENTHIRDSIXISROLLED -> whenThirdSixIsRolled
            OP_WHENSIXISROLLED -> whenSixIsRolled
            OP_NUMPIECES -> numPieces
            OP_FINISH_PARXIS -> finish
            OP_TWOPIECESONNORMAL -> twoPiecesOnNormal
            else -> throw RuntimeException("no key defined $key")
        }
    }
}
