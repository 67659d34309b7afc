/*
 * Final square of a track. addMoviments decides whether a piece may end here: a piece already here
 * gets a rejected move, the normal arrival rule or a zero count ends the path here, and exact
 * arrival or no bounce rejects overshooting. Otherwise the move is handed to the base square with
 * aquestaEsCasellaOrigen false. No square can follow it, counting goes back through the previous
 * square, and arrivals earn a move bonus.
 */
package cat.minkusoft.jocstauler.model

import app.boardgames.resources.GameMessage
import cat.minkusoft.jocstauler.model.controlador.Controlador

open class CasellaFi : Casella(), ICasellaFi {
  override fun addMoviments(llistaMoviments: MovimentFitxaList, deQuinesVinc: MutableList<Casella>, numero: Int, fit: cat.minkusoft.jocstauler.model.Fitxa, aquestaEsCasellaOrigen: Boolean) {
    //S'ha de comprovar si aquí hi ja la fitxa abans de mirar qui entra directa
    if (fit.casella === this) {
      llistaMoviments.add(Moviment(fit, GameMessage.msg_alredy_finished))
    }else if (tauler!!.controlador.arribada === Controlador.Arribades.nor || numero == 0) {
      deQuinesVinc.add(this)
      llistaMoviments.add(Moviment(fit, deQuinesVinc))
    } else if (tauler!!.controlador.arribada === Controlador.Arribades.exa || !tauler!!.controlador.potRebotar(fit)) {
      // indicar l'altre motiu per no poder sortir: passat del final (sense rebot)
      llistaMoviments.add(Moviment(fit, GameMessage.msg_exceed_end))
    } else {
      super.addMoviments(llistaMoviments, deQuinesVinc, numero, fit, false)
    }
  }

  /**
   * Counting from here goes back to the player's previous square, or nowhere if there is none.
   */
  override fun contaUn(deQuinesVinc: List<Casella>, fit: cat.minkusoft.jocstauler.model.Fitxa): Array<Casella> {
    val ant = getAnterior(fit.jugador)
    return if (ant == null) arrayOf() else arrayOf(ant)
  }

  override fun getPuntuacio(jugador: cat.minkusoft.jocstauler.model.Jugador, casellaOrigen: Boolean): PuntuacioCasella {
    return PuntuacioCasella.fi
  }

  /**
   * Reading works as in the base square, while setting always throws.
   */
  override var seguent: cat.minkusoft.jocstauler.model.Casella?
    get() = super.seguent
    set(casella) {
      throw kotlin.RuntimeException("aquesta casella no se li pot definir manualment la seguent")
    }


  override fun onFitxaAdded(fitxa: cat.minkusoft.jocstauler.model.Fitxa) {
    // Awards a 10-step move unless this square holds as many pieces as the player owns. For
    // example, with 4 pieces, no bonus is given once it holds 4.
    if (this.fitxes.size != fitxa.jugador!!.fitxes.size) {
      fitxa.jugador!!.setPremiMoure(10, GameMessage.msg_you_award_parxis_end, GameMessage.msg_he_award_parxis_end)
    }
  }

  override fun podenMatar(fitxa: Fitxa): Boolean {
    return false
  }

  override fun getSeguent(jugador: cat.minkusoft.jocstauler.model.Jugador?): cat.minkusoft.jocstauler.model.Casella? {
    return null
  }

  override fun esFi(torn: Int): Boolean {
    return true
  }

  override fun potMartxar(fitxa: Fitxa): Boolean {
    return false
  }

  override fun potPassar(fitxa: Fitxa): Boolean {
    return true
  }

  override fun potQuedarse(fitxa: Fitxa): Boolean {
    return true
  }

  override fun quantesFalten(torn: Int): Int {
    return 0
  }
}
