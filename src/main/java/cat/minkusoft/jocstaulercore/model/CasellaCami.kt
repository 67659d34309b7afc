/*
 * A CasellaSeguro subclass whose only addition is a mutable torn.
 */
package cat.minkusoft.jocstaulercore.model

class CasellaCami(internal var torn: Int) : CasellaSeguro() {
}
