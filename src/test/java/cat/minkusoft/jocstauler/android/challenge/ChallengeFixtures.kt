/*
 * Builds and stores challenges for the challenge tests. emptyStore clears the challenges
 * collection. challenge sets up a fresh four-in-a-row Tauler with a human and a computer player
 * and wraps it with two dates. add stores a challenge and returns its id, and openChallenges opens
 * the player's list.
 */
package cat.minkusoft.jocstauler.android.challenge

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cat.minkusoft.jocstauler.android.MainActivity
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.idleUntil
import cat.minkusoft.jocstauler.challenge.ChallengeInfo
import cat.minkusoft.jocstauler.model.Tauler
import cat.minkusoft.jocstauler.model.controlador.PlayerType
import cat.minkusoft.jocstauler.online.model.GameDefinition
import cat.minkusoft.parxis.R
import com.google.firebase.firestore.FirebaseFirestore
import config.TaulerConfig
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Challenges as the editor stores them. */
object ChallengeFixtures {
    const val BOARD = "tauler_4_in_a_row"
    private val store get() = FirebaseFirestore.getInstance().collection("challenges")

    /**
     * Deletes documents one at a time from a single read of the collection; an empty collection
     * leaves nothing to do.
     */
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
        // The game definition and the controller's data are taken after comencarContinuar, so the
        // stored challenge captures the started position.
        return ChallengeInfo(GameDefinition.createForChallenge(controlador), controlador.dades(), publishDate, endDate)
    }

    fun add(info: ChallengeInfo): String = store.add(info).result.id

    /** Main menu (of the given activity, or a new one) → challenges button; waits for the list to load. */
    fun openChallenges(activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()): MainActivity {
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.btChallenge).performClick()
        // Waits until the list's first row has a view type other than 0, not merely until the list
        // exists.
        idleUntil { activity.findViewById<RecyclerView?>(R.id.rvChallenges)?.adapter?.getItemViewType(0)?.let { it != 0 } == true }
        return activity
    }
}
