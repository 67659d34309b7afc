/*
 * Pairs a three-square line with its empty square, found by near-mill searches.
 */
package cat.minkusoft.jocstaulercore.model

data class LineWithEmpty(val line: Set<Casella>, val empty: CasellaNineManMorris)
