/*
 * Defines a closed set of preset draughts rule sets, each a singleton object that fixes a board
 * key, a capture type, a king move type, whether backward captures are allowed and the result when
 * no moves remain. The StandardRulesBase overrides expose these settings by key: one boolean key
 * and four string keys, with the enum settings returned as their enum names. Callers get a preset
 * from values() or default_(), then read its settings through the key lists and the matching
 * getters.
 */
package cat.minkusoft.jocstaulercore.model.standardrules

import cat.minkusoft.jocstaulercore.model.controlador.ControladorDames
import e.a.a.c.t0.m

sealed class DamesStandardRules private constructor(
    name: m,
    boardKey: String,
    captureType: ControladorDames.CaptureType,
    kingMoveType: ControladorDames.KingMoveType,
    canCaptureBackwards: Boolean,
    noMovesResult: ControladorDames.NoMovesResult
)
: StandardRulesBase(name)
{

    /**
     * Kept private, so it can be read only through getStringValue(BOARD_KEY).
     */
    private val boardKey = boardKey
    public val captureType = captureType
    public val kingMoveType = kingMoveType
    public val canCaptureBackwards = canCaptureBackwards
    public val noMovesResult = noMovesResult

    override fun getBooleanKeys() : List<String> {
        return arrayListOf(OP_ALLOW_CAPTURE_BACKWARDS)
    }

    /**
     * Only OP_ALLOW_CAPTURE_BACKWARDS is known here; any other key throws rather than returning a
     * default.
     */
    override fun getBooleanValue(key: String): Boolean {
        return when(key){
            OP_ALLOW_CAPTURE_BACKWARDS -> canCaptureBackwards
            else -> throw RuntimeException("no key defined "+key)
        }
    }

    override fun getStringKeys() : List<String> {
        return arrayListOf(
            BOARD_KEY,
            OP_CAPTURE_TYPE,
            OP_KING_MOVE_TYPE,
            OP_NO_MORE_MOVES_RESULT
        )
    }

    /**
     * Enum settings come back as their enum names, for example CaptureType.max gives "max", so
     * renaming an enum constant changes the string seen by callers.
     */
    override fun getStringValue( key: String ): String {
        return when(key){
            BOARD_KEY -> boardKey
            OP_CAPTURE_TYPE -> captureType.name
            OP_KING_MOVE_TYPE -> kingMoveType.name
            OP_NO_MORE_MOVES_RESULT -> noMovesResult.name
            else -> throw RuntimeException("no key defined "+key)
        }
    }

    /**
     * The board key is dropped (null) when rules are saved for play and shown as "b" only for
     * read-only display; every other key is saved under its own name.
     */
    override fun getKeyToSaveRulesOnString(
        key: String,
        forShowReadonlyRules: Boolean
    ): String? {
        if(key == BOARD_KEY){
            if(!forShowReadonlyRules){
                return null
            }
            return "b"
        }
        return key
    }

    /**
     * Delegates to the companion, so every preset reports International as its default.
     */
    override fun default_() : DamesStandardRules {
        return Companion.default_()
    }

    override fun includeBoardSelection() : Boolean {
        return true
    }

    companion object {

        public const val BOARD_KEY = "ultim_tauler-joc_dames"
        public const val OP_CAPTURE_TYPE = "op_capture_type"
        public const val OP_KING_MOVE_TYPE = "op_king_move_type"
        public const val OP_NO_MORE_MOVES_RESULT = "op_no_more_moves_result"
        public const val OP_ALLOW_CAPTURE_BACKWARDS = "op_allow_capture_backwards"

        private const val BOARD8 = "tauler_dames"
        private const val BOARD10 = "tauler_dames10x10"
        private const val BOARD12 = "tauler_dames12x12"

        /**
         * Returns the four presets in a fixed order, with International first, matching
         * default_().
         */
        public fun values() : ArrayList<StandardRulesBase> {
            return arrayListOf(
                International,
                Spanish,
                English,
                Canadian
            )
        }

        fun default_() : DamesStandardRules {
            return International
        }

    }

    /**
     * English: canCaptureBackwards = false, kingMoveType = one, captureType = any
     * Canadian: canCaptureBackwards = true, kingMoveType = many, captureType = max
     * International: canCaptureBackwards = true, kingMoveType = many, captureType = max
     * Spanish: canCaptureBackwards = false, kingMoveType = many, captureType = max
     * */
    private object International : DamesStandardRules(m.Dames_international, BOARD10, ControladorDames.CaptureType.max, ControladorDames.KingMoveType.many, canCaptureBackwards = true, noMovesResult = ControladorDames.NoMovesResult.lose)
    /**
     * Shares the 8-square board key with English but uses the max capture type and many-square
     * king moves.
     */
    private object Spanish : DamesStandardRules(m.Dames_es, BOARD8, ControladorDames.CaptureType.max, ControladorDames.KingMoveType.many, canCaptureBackwards = false, noMovesResult = ControladorDames.NoMovesResult.lose)
    private object English : DamesStandardRules(m.Dames_en, BOARD8, ControladorDames.CaptureType.any, ControladorDames.KingMoveType.one, canCaptureBackwards = false, noMovesResult = ControladorDames.NoMovesResult.lose)
    /**
     * The only preset using the 12-square board key.
     */
    private object Canadian : DamesStandardRules(m.Dames_canadian, BOARD12, ControladorDames.CaptureType.max, ControladorDames.KingMoveType.many, canCaptureBackwards = true, noMovesResult = ControladorDames.NoMovesResult.lose)

}
