/*
 * Pairs a line of squares with one empty CasellaNineManMorris square.
 */
package cat.minkusoft.jocstauler.model

data class LineWithEmpty(val line: Set<Casella>, val empty: CasellaNineManMorris)
