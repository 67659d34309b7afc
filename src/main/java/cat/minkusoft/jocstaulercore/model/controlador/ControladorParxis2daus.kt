/*
 * Adapts the Parxis controller to a game played with two dice. String keys set and read the rule
 * fields, and any unknown key throws RuntimeException. A throw where both dice match grants a
 * repeat. The opening checks follow tipusSortida, which allows either an unused die showing 5 or,
 * while both dice are still pending, a pair that sums to 5. The potObrir overloads and
 * sortintAmbDosDaus read jugadorActual, so a current player must be set before they are called.
 */
package cat.minkusoft.jocstaulercore.model.controlador

import cat.minkusoft.jocstaulercore.model.Casella
import cat.minkusoft.jocstaulercore.model.Jugador
import cat.minkusoft.jocstaulercore.model.MovimentFitxaList
import cat.minkusoft.jocstaulercore.model.standardrules.Parxis2DausStandardRules

import e.a.a.c.t0.n
import e.a.a.f.m

class ControladorParxis2daus : ControladorParxis() {
    override val standardRules: Parxis2DausStandardRules = Parxis2DausStandardRules.default()

    // 0: surt amb un 5; 1: surt si els dos daus sumen 5; 2: totes dues maneres
    private var tipusSortida = 2

    override fun setBooleanRule(key: String, value: Boolean) {
        when (key) {
            "op_fitxa_treta_2" -> isFitxaTreta = value
            "op_obliga_matar_2" -> isObligaMatar = value
            "op_cinc_obliga_2" -> isObligatObrirQuanPot = value
            else -> throw RuntimeException("key not found: " + key)
        }
    }

    override fun getBooleanRule(key: String): Boolean {
        return when (key) {
            "op_fitxa_treta_2" -> isFitxaTreta
            "op_obliga_matar_2" -> isObligaMatar
            "op_cinc_obliga_2" -> isObligatObrirQuanPot
            else -> throw RuntimeException("key not found: " + key)
        }
    }

    /**
     * An unknown enum name for op_3doubles_2 is ignored and leaves op3Sis as it was, while a
     * non-numeric value for any numeric key throws NumberFormatException from toInt.
     */
    override fun setStringRule(key: String, value: String) {
        when (key) {
            "op_3doubles_2" -> try { op3Sis = Op3Sis.valueOf(value)
            } catch (e: Exception) { }
            "op_num_fitxes_parxis_2" -> fitxesJugador = value.toInt()
            "op_dues_en_casella_normal_2" -> {
                duesEnCasellaNormal = value.toInt()
            }
            "op_start_type_2" -> {
                // There is no range check here, so a value other than 0, 1 or 2 turns off both
                // ways of opening in potObrir.
                tipusSortida = value.toInt()
            }
            "op_arribada_fitxa_2" -> estableixArribada(value)
            else -> throw RuntimeException("key not found: " + key)
        }
    }

    /**
     * Every value comes back in the form that setStringRule accepts, and a null arribada is
     * reported as nor.
     */
    override fun getStringRule(key: String): String {
        return when (key) {
            "op_3doubles_2" -> op3Sis.name
            "op_num_fitxes_parxis_2" -> fitxesJugador.toString() + ""
            "op_dues_en_casella_normal_2" -> duesEnCasellaNormal.toString() + ""
            "op_start_type_2" -> tipusSortida.toString() + ""
            "op_arribada_fitxa_2" -> (arribada ?: Controlador.Arribades.nor).name + ""
            else -> throw RuntimeException("key not found: " + key)
        }
    }

    /**
     * Always returns one element, for example a premiMoure of 20 gives [20] whatever the die
     * shows, and a premiMoure of 0 with a die of 4 gives [4].
     */
    override fun getQuantMou(jug: Jugador, numeroDau: Int): IntArray {
        //es mou el premi si n'hi ha; si val 0, el número del dau
        return intArrayOf(if (jug.premiMoure != 0) jug.premiMoure else numeroDau)
    }

    override fun factorFitxesDestins(casella: Casella, movimentFitxaList: MovimentFitxaList, touchController: m): Float {
        //factor complet si el moviment cap a la casella té moviment següent, reduït si no
        val mfitxaFinal = movimentFitxaList.getMoveWithCasellaFinal(casella)
        // A casella with no matching move gets the reduced factor too, because the safe call
        // yields null.
        return if (mfitxaFinal?.seguentMoviment != null) {
            1.0f
        } else 0.6f
    }

    /**
     * Reads only the first two entries, so the list needs at least two dice, and a throw of 3 and
     * 3 gives true.
     */
    override fun repetirTirada(daus: List<Dau>) = daus[0].numeroTirat == daus[1].numeroTirat

    override fun setPremiRepetirTirada() = jugadorActual!!.setPremiRepetirTirada(true, n.msg_you_2_equal, n.msg_he_2_equal)

    override fun msgMandatoryOpen() = n.msg_mandatory_open_barrier_doubles


    /**
     * The 21 unordered pairs, each written with the lower value first, so each combination of two
     * dice appears only once.
     */
    override fun opcionsDau(): Array<IntArray> = arrayOf(
            intArrayOf(1, 1),
            intArrayOf(1, 2),
            intArrayOf(1, 3),
            intArrayOf(1, 4),
            intArrayOf(1, 5),
            intArrayOf(1, 6),
            intArrayOf(2, 2),
            intArrayOf(2, 3),
            intArrayOf(2, 4),
            intArrayOf(2, 5),
            intArrayOf(2, 6),
            intArrayOf(3, 3),
            intArrayOf(3, 4),
            intArrayOf(3, 5),
            intArrayOf(3, 6),
            intArrayOf(4, 4),
            intArrayOf(4, 5),
            intArrayOf(4, 6),
            intArrayOf(5, 5),
            intArrayOf(5, 6),
            intArrayOf(6, 6))

    fun sortintAmbDosDaus() = comprobaSumen5()

    /**
     * The sum rule is checked first. For example, with tipusSortida 1, unused dice of 2 and 3
     * return true, but dice of 5 and 6 return false.
     */
    override fun potObrir(): Boolean {
        if (comprobaSumen5()) {
            return true
        }
        if (tipusSortida == 0 || tipusSortida == 2) {
            for (dau in jugadorActual!!.daus) {
                if (!dau.isUtilitzat && dau.numeroTirat == 5) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * If numero is not a 5, or the type allows only the sum rule, the result depends on the
     * current player's dice and not on numero.
     */
    override fun potObrir(numero: Int): Boolean {
        return if ((tipusSortida == 0 || tipusSortida == 2) && numero == 5) {
            true
        } else comprobaSumen5()
    }

    private fun comprobaSumen5(): Boolean {
        if ((tipusSortida == 1 || tipusSortida == 2)) {
            // The sum counts only while both dice are unused, so after one die of a 1 and 4 throw
            // is spent, this no longer returns true.
            if (jugadorActual!!.dausFalten == 2) {
                if (jugadorActual!!.daus[0].numeroTirat + jugadorActual!!.daus[1].numeroTirat == 5) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The new controller starts from the field defaults, tipusSortida 2 and the default standard
     * rules, and does not copy rule values set on this instance.
     */
    override fun newInstance(): ControladorParxis2daus {
        return ControladorParxis2daus()
    }
}
