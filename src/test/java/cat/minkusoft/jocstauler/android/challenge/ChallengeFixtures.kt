package cat.minkusoft.jocstauler.android.challenge

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import cat.minkusoft.jocstauler.challenge.ChallengeInfo
import cat.minkusoft.jocstauler.model.Tauler
import cat.minkusoft.jocstauler.model.controlador.PlayerType
import cat.minkusoft.jocstauler.online.model.GameDefinition
import com.google.firebase.firestore.FirebaseFirestore
import config.TaulerConfig
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Challenges as the editor stores them, and the waits and screenshots the challenge tests share. */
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

    fun idleUntil(condition: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(200) {
            if (condition()) return
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        assertTrue("condition not met", condition())
    }

    /** Draws the activity's window into target/screenshots/[name].png for a person to look at. */
    fun screenshot(activity: Activity, name: String): File {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
