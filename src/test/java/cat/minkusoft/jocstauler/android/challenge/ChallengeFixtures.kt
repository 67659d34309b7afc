package cat.minkusoft.jocstauler.android.challenge

import cat.minkusoft.jocstauler.challenge.ChallengeInfo
import cat.minkusoft.jocstauler.model.Tauler
import cat.minkusoft.jocstauler.model.controlador.PlayerType
import cat.minkusoft.jocstauler.online.model.GameDefinition
import com.google.firebase.firestore.FirebaseFirestore
import config.TaulerConfig

/** Challenges as the editor stores them. */
object ChallengeFixtures {
    const val BOARD = "tauler_4_in_a_row"
    private val store get() = FirebaseFirestore.getInstance().collection("challenges")

    fun emptyStore() = store.get().result.forEach { store.document(it.id).delete() }

    /** A four-in-a-row start: the player against a computer player, published between the dates. */
    fun challenge(publishDate: Long, endDate: Long): ChallengeInfo {
        val tauler = Tauler(TaulerConfig(BOARD, false))
        val controlador = tauler.controlador
        tauler.setJugadorsMap(linkedMapOf(
            0 to controlador.nouJugador(PlayerType.TYPE_HUMAN, 0, "1"),
            1 to controlador.nouJugador(PlayerType.TYPE_IA1, 1, "2")
        ))
        controlador.setRulesFromPrefs()
        controlador.tornPrimer = 0
        controlador.comencarContinuar()
        return ChallengeInfo(GameDefinition.createForChallenge(controlador), controlador.dades(), publishDate, endDate)
    }

    fun add(info: ChallengeInfo): String = store.add(info).result.id
}
