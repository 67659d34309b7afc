/*
 * Gives a fixed integer score to each kind of square. Several kinds share a value, e.g.
 * seguroBarrera, fi and barricadeMatantContrincant all score 10.
 */
package cat.minkusoft.jocstaulercore.model

enum class PuntuacioCasella(val valor: Int) {
    preso(1),
    normal(2),
    normalBarrera(3),
    matant(20),
    seguro(7),
    seguroBarrera(10),
    fi(10),
    sortidaEstrangera(5),
    barricadeCapturarBarrera(15),
    barricadeMatantContrincant(10),
    barricadeFi(20),
    reversiCantonada(20),
    reversiCostat(10),
    reversiCantonadaInterior(7),
    reversiCostatInterior(4),
    reversiPreCantonada(0),
    reversiPreCostat(2)
}
