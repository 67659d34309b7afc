/*
 * Defines five fixed rule variants, each pairing a RuleVariant with a board key and a piece count.
 * Every variant answers only two string options and no boolean ones, and it throws on any other
 * key. values() lists all five, and default() returns Two.
 */
package cat.minkusoft.jocstauler.model.standardrules

import app.boardgames.resources.RuleVariant

sealed class XinesStandardRules(name: RuleVariant, boardKey: String, numFitxes: Int) :
    StandardRulesBase(
        name,
    ) {

    private object Two : XinesStandardRules(
        RuleVariant.Xines_2,
        BOARD2,
        10,
    )

    private object Two15 : XinesStandardRules(
        RuleVariant.Xines_2_15,
        BOARD2,
        15,
    )

    private object Three : XinesStandardRules(
        RuleVariant.Xines_3,
        BOARD3,
        10,
    )

    private object Four : XinesStandardRules(
        RuleVariant.Xines_4,
        BOARD4,
        10,
    )

    private object Six : XinesStandardRules(
        RuleVariant.Xines_6,
        BOARD6,
        10,
    )

    private val boardKey = boardKey
    /**
     * This delegates to the companion, so every variant reports Two as its default.
     */
    override fun default(): XinesStandardRules = Companion.default()
    val numFitxes = numFitxes
    /**
     * This answers only the keys in stringKeys. For example, OP_NUM_FITXES on Two15 gives "15".
     */
    override fun getStringValue(key: String) = when (key) {
        BOARD_KEY -> boardKey
        OP_NUM_FITXES -> numFitxes.toString()
        else -> throw RuntimeException("no key defined $key")
    }

    override val stringKeys: List<String> get() = arrayListOf(BOARD_KEY, OP_NUM_FITXES)

    override fun getBooleanValue(key: String) = false

    override val booleanKeys: List<String> get() = mutableListOf()

    override val isExhaustive = true
    /**
     * The board key returns null, while the piece count returns the "fitxesJugador" name.
     */
    override fun getKeyToSaveRulesOnString(key: String, forShowReadonlyRules: Boolean): String? =
        when (key) {
            BOARD_KEY -> null
            OP_NUM_FITXES -> "fitxesJugador"
            else -> throw RuntimeException("no key defined $key")
        }

    override fun includeBoardSelection() = true

    companion object {
        private const val BOARD2 = "tauler_xines_2"
        private const val BOARD3 = "tauler_xines_3"
        private const val BOARD4 = "tauler_xines_4"
        private const val BOARD6 = "tauler_xines_6"

        const val BOARD_KEY = "ultim_tauler-joc_xines"
        const val OP_NUM_FITXES = "op_num_fitxes_xines"
        fun default(): XinesStandardRules = Two

        /**
         * Each call builds a new list holding the five variants in a fixed order.
         */
        fun values() = arrayListOf<StandardRulesBase>(
            Two,
            Two15,
            Three,
            Four,
            Six,
        )
    }
}
