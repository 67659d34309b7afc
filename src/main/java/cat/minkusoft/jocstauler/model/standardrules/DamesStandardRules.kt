/*
 * Defines the fixed rule presets for the Dames game as singleton subclasses of a sealed class.
 * Each preset pairs a board key with capture, king-move, backward-capture and no-moves settings.
 * The base class reads the settings through the key lists and through getBooleanValue and
 * getStringValue, which throw for unknown keys. values lists the four presets, and default returns
 * International.
 */
package cat.minkusoft.jocstauler.model.standardrules

import cat.minkusoft.jocstauler.model.controlador.ControladorDames

import app.boardgames.resources.RuleVariant

sealed class DamesStandardRules private constructor(
    name: RuleVariant,
    private val boardKey: String,
    val captureType: ControladorDames.CaptureType,
    val kingMoveType: ControladorDames.KingMoveType,
    val canCaptureBackwards: Boolean,
    val noMovesResult: ControladorDames.NoMovesResult
) : StandardRulesBase(name) {

    companion object {
        const val BOARD_KEY = "ultim_tauler-joc_dames"
        const val OP_CAPTURE_TYPE = "op_capture_type"
        const val OP_KING_MOVE_TYPE = "op_king_move_type"
        const val OP_ALLOW_CAPTURE_BACKWARDS = "op_allow_capture_backwards"
        const val OP_NO_MORE_MOVES_RESULT = "op_no_more_moves_result"

        private const val BOARD8 = "tauler_dames"
        private const val BOARD10 = "tauler_dames10x10"
        private const val BOARD12 = "tauler_dames12x12"

        /**
         * The companion default_ and the instance default both return the same object,
         * International.
         */
        fun default_(): DamesStandardRules = International
        fun values(): ArrayList<StandardRulesBase> =
            arrayListOf(
                International,
                Spanish,
                English,
                Canadian
            )
    }

    /**
     * Backward capture is the only boolean option; the other settings are exposed as strings.
     */
    override val booleanKeys: List<String> get() = arrayListOf(OP_ALLOW_CAPTURE_BACKWARDS)

    override fun getBooleanValue(key: String) = when (key) {
        OP_ALLOW_CAPTURE_BACKWARDS -> canCaptureBackwards
        else -> throw RuntimeException("no key defined $key")
    }

    /**
     * The board key is saved under the short key "b" only when showing read-only rules and
     * otherwise maps to null; every other key keeps its own name.
     */
    override fun getKeyToSaveRulesOnString(key: String, forShowReadonlyRules: Boolean) = when (key) {
        BOARD_KEY -> if (forShowReadonlyRules) "b" else null
        else -> key
    }

    override val stringKeys: List<String> get() =
        arrayListOf(BOARD_KEY, OP_CAPTURE_TYPE, OP_KING_MOVE_TYPE, OP_NO_MORE_MOVES_RESULT)

    /**
     * Enum settings are returned by their name, so English gives "any" for OP_CAPTURE_TYPE and
     * "one" for OP_KING_MOVE_TYPE.
     */
    override fun getStringValue(key: String) = when (key) {
        BOARD_KEY -> boardKey
        OP_CAPTURE_TYPE -> captureType.name
        OP_KING_MOVE_TYPE -> kingMoveType.name
        OP_NO_MORE_MOVES_RESULT -> noMovesResult.name
        else -> throw RuntimeException("no key defined $key")
    }

    override fun default() = Companion.default_()

    override fun includeBoardSelection() = true

    /**
     * International and Canadian allow backward capture, on BOARD10 and BOARD12. Spanish and
     * English use BOARD8, and English alone uses CaptureType.any and KingMoveType.one.
     */
    private object International : DamesStandardRules(
        RuleVariant.Dames_international,
        BOARD10,
        ControladorDames.CaptureType.max,
        ControladorDames.KingMoveType.many,
        true,
        ControladorDames.NoMovesResult.lose
    )

    private object Spanish : DamesStandardRules(
        RuleVariant.Dames_es,
        BOARD8,
        ControladorDames.CaptureType.max,
        ControladorDames.KingMoveType.many,
        false,
        ControladorDames.NoMovesResult.lose
    )

    private object English : DamesStandardRules(
        RuleVariant.Dames_en,
        BOARD8,
        ControladorDames.CaptureType.any,
        ControladorDames.KingMoveType.one,
        false,
        ControladorDames.NoMovesResult.lose
    )

    private object Canadian : DamesStandardRules(
        RuleVariant.Dames_canadian,
        BOARD12,
        ControladorDames.CaptureType.max,
        ControladorDames.KingMoveType.many,
        true,
        ControladorDames.NoMovesResult.lose
    )
}
