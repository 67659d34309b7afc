/*
 * A cell answers, per turn value, the esFi query.
 */
package cat.minkusoft.jocstaulercore.model

interface ICasellaFi {
    fun esFi(torn: Int) : Boolean
}
