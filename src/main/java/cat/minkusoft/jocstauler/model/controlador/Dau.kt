/*
 * Models one player's die. It keeps a visible face that can change during a roll and a committed
 * number (numeroTiratPerBD) that is fixed when rolling starts and copied back to the face when it
 * stops. engegar and parar notify dauListener only when the rolling state really changes. A used
 * flag and a waiting timestamp track whether the roll is still pending.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.Jugador
import kotlin.random.Random

class Dau(var jugador: Jugador) {
    /**
     * 0 means not waiting; setNumero, setUtilitzat and setRodant reset it to 0.
     */
    private var horaEsperantDaus: Long = 0

    var numeroVisible: Int = 5
        private set
    var numeroTiratPerBD = 5
        private set
    var isRodant: Boolean = false
        private set
    var isUtilitzat = true
        private set
    var dauListener: IdauListener? = null

    fun engegar() {
        if (!isRodant && dauListener != null)
            dauListener!!.onDauRodantCanviat(true, this)
        setRodant(true)
    }

    fun equivalent(dau: Dau): Boolean {
        return dau.numeroTiratPerBD == numeroTiratPerBD &&
                dau.isUtilitzat == isUtilitzat &&
                dau.jugador.torn == jugador.torn
    }

    /**
     * Draws 1 to 6; with noRepetir it draws again until the face differs from the one shown. Only
     * the visible face changes, not the committed number.
     */
    fun nouNumero(noRepetir: Boolean) {
        var num: Int
        do {
            num = random.nextInt(6) + 1
        } while (noRepetir && num == numeroVisible)
        isUtilitzat = false
        numeroVisible = num
    }

    fun parar() {
        if (isRodant && dauListener != null)
            dauListener!!.onDauRodantCanviat(false, this)
        setRodant(false)
    }

    fun reiniciar() {
        setNumero(5)
        isUtilitzat = false
        setRodant(false)
    }

    /**
     * Reads 0 once the die is marked used.
     */
    val numeroTirat: Int
        get() = if (isUtilitzat) 0 else numeroTiratPerBD

    fun iniciEsperant(horaEsperantDaus: Long) {
        this.isUtilitzat = false
        this.horaEsperantDaus = horaEsperantDaus
    }

    fun getHoraEsperantDaus(): Long {
        return horaEsperantDaus
    }

    fun isEsperantRodar(): Boolean {
        return horaEsperantDaus != 0L
    }

    fun jaUtilitzat() {
        this.isUtilitzat = true
    }

    /**
     * Starting a roll draws a face, resets the player's moves and commits that face; stopping puts
     * the committed number back on the face.
     */
    private fun setRodant(rodant: Boolean) {
        isUtilitzat = false
        horaEsperantDaus = 0
        this.isRodant = rodant
        if (rodant) {
            nouNumero(false)
            jugador.resetMoviments()
            numeroTiratPerBD = numeroVisible
        } else
            numeroVisible = numeroTiratPerBD
    }


    /**
     * Clamps into 1..6 (0 gives 1, 9 gives 6) and sets the face and the committed number together.
     */
    fun setNumero(num: Int) {
        var num = num
        if (num <= 0) num = 1 else if (num > 6) num = 6
        this.numeroVisible = num
        this.numeroTiratPerBD = num
        horaEsperantDaus = 0
    }

    fun setUtilitzat(isUtilitzat: Boolean) {
        this.isUtilitzat = isUtilitzat
        horaEsperantDaus = 0
    }

    companion object {
        private val random = Random

    }
}
