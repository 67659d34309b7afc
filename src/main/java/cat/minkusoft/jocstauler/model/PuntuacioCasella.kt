/*
 * Enumerates scoring categories for squares, each holding a fixed integer in valor.
 */
package cat.minkusoft.jocstauler.model

enum class PuntuacioCasella(
    val valor: Int
) {
    preso(1),
    normal(2),
    normalBarrera(3),
    matant(20),
    seguro(7),
    seguroBarrera(10),
    /**
     * Values repeat across constants (fi, seguroBarrera and reversiCostat all hold 10), so valor
     * cannot identify a constant.
     */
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
    reversiPreCostat(2);

}
