/*
 * Defines five Xines rule presets, each pairing a board key with a piece count. These are the only
 * presets shown that turn on includeBoardSelection and isExhaustive. There are no boolean options,
 * so StandardRulesBase copies and compares only the two string keys.
 */
package cat.minkusoft.jocstaulercore.model.standardrules

import e.a.a.c.t0.m

/**
 * boardKey is private and readable only through getStringValue(BOARD_KEY).
 */
sealed class XinesStandardRules(
    nameResource: m,
    private val boardKey: String,
    val numFitxes: Int
) : StandardRulesBase(nameResource) {
    override fun default() = Companion.default()
    override fun includeBoardSelection() = true
    override fun isExhaustive(): Boolean {
        return true
    }

    private object Two : XinesStandardRules(m.Xines_2, BOARD2, 10)
    /**
     * Shares BOARD2 with Two and differs only in piece count: 15 instead of 10.
     */
    private object Two15 : XinesStandardRules(m.Xines_2_15, BOARD2, 15)
    private object Three : XinesStandardRules(m.Xines_3, BOARD3, 10)
    private object Four : XinesStandardRules(m.Xines_4, BOARD4, 10)
    private object Six : XinesStandardRules(m.Xines_6, BOARD6, 10)

    companion object {
        const val BOARD_KEY = "ultim_tauler-joc_xines"
        const val OP_NUM_FITXES = "op_num_fitxes_xines"

        private const val BOARD2 = "tauler_xines_2"
        private const val BOARD3 = "tauler_xines_3"
        private const val BOARD4 = "tauler_xines_4"
        private const val BOARD6 = "tauler_xines_6"
        fun default(): XinesStandardRules = Two
        /**
         * Typed as ArrayList<StandardRulesBase>, whereas the Parxis values() infer their own
         * sealed class as the element type.
         */
        fun values() = arrayListOf<StandardRulesBase>(Two, Two15, Three, Four, Six)
    }


    /**
     * Always empty, so base loops never call getBooleanValue here.
     */
    override val booleanKeys: List<String>
        get() = ArrayList()
    override fun getBooleanValue(key: String) = false
    /**
     * BOARD_KEY has no save name (null), so the reverse lookup can only find OP_NUM_FITXES. Unlike
     * the Parxis classes, unknown keys throw.
     */
    override fun getKeyToSaveRulesOnString(key: String, forShowReadonlyRules: Boolean): String? {
        return when (key) {
            OP_NUM_FITXES -> "fitxesJugador"
            BOARD_KEY -> null
            else -> throw RuntimeException("no key defined $key")
        }
    }

    override val stringKeys
        get() = listOf(BOARD_KEY, OP_NUM_FITXES)
    /**
     * The count is returned as a decimal string; Two15 gives "15".
     */
    override fun getStringValue(key: String): String {
        return when (key) {
            OP_NUM_FITXES -> "$numFitxes"
            BOARD_KEY -> boardKey
            else -> throw RuntimeException("no key defined $key")
        }
    }
}
