/*
 * Pairs a line's set of squares with one empty Nine Men's Morris square.
 */
package cat.minkusoft.jocstaulercore.model

data class LineWithEmpty (
    val line:Set<Casella>,
    val empty:CasellaNineManMorris
)
