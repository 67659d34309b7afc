/*
 * A cell exposes a mutable, nullable CasellaCami property.
 */
package cat.minkusoft.jocstaulercore.model

interface ICasellaInciCami {
    var casellaCami1 : CasellaCami?
}
