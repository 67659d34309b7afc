/*
 * Declares a mutable, nullable casellaCami1 link to a CasellaCami.
 */
package cat.minkusoft.jocstauler.model

interface ICasellaInciCami {
    var casellaCami1: CasellaCami?
}
