/*
 * Robolectric UI tests for the challenge editor, which MainActivity opens on a long click of its
 * challenges button. Each test starts from the fixture's emptied challenge store and an anonymous
 * Firebase sign-in, and closes the game database afterwards. The helpers act on the screen and
 * then advance the main looper, so that posted work and dialogs settle before the next step. The
 * tests check results by reading the Firestore "challenges" collection back through stored(). The
 * main test creates a challenge, edits it, sets its dates, exports it, duplicates it, deletes the
 * copy, and finally finds the published challenge in the player's list.
 */
package cat.minkusoft.jocstauler.android.challenge

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Spinner
import app.bridge.LectorFacade
import cat.minkusoft.jocstauler.model.controlador.PlayerType
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import app.binding.ChooseBoardFragmentBinding
import app.binding.ChoosePlayersBinding
import cat.minkusoft.jocstauler.android.MainActivity
import cat.minkusoft.jocstauler.android.challenge.ChallengeFixtures.add
import cat.minkusoft.jocstauler.android.challenge.ChallengeFixtures.challenge
import cat.minkusoft.jocstauler.android.challenge.ChallengeFixtures.openChallenges
import cat.minkusoft.jocstauler.android.challenge.ChallengeRepositoryTest.Companion.DAY
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.idleUntil
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.screenshot
import cat.minkusoft.jocstauler.challenge.ChallengeInfo
import cat.minkusoft.parxis.R
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.firestore.FirebaseFirestore
import storage.GameDatabase
import dev.gitlive.firebase.Firebase
import ftp.FtpServer
import dev.gitlive.firebase.auth.auth
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.nio.file.Files
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone

/** The challenge editor (main menu, long press on the challenges button) as its author meets it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChallengeEditorTest {
    private lateinit var activity: MainActivity
    /**
     * The same collection the editor writes to; the tests read it directly to check what the
     * editor stored, or delete from it.
     */
    private val store = FirebaseFirestore.getInstance().collection("challenges")

    @Before
    fun signedIn() {
        ChallengeFixtures.emptyStore()
        // runBlocking waits for the suspending sign-in to finish before any test body runs.
        runBlocking { Firebase.auth.signInAnonymously() }
    }

    /** The games' database stays open in this process; closed, the next test opens its own. */
    @After
    fun closeDatabase() = GameDatabase.getInstance().close()

    private fun idle(ms: Long) {
        // Advances the main looper's clock by ms, running every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(1)
    }

    private fun openEditor() {
        // The last board chosen, which the board chooser shows first.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("ultim_joc", ChallengeFixtures.BOARD).commit()
        // setup() takes the activity through create, start and resume, so its views exist before
        // the long click.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(100)
        activity.findViewById<View>(R.id.btChallenge).performLongClick()
        // The new-challenge button appearing is the sign that navigation to the editor has
        // finished.
        idleUntil { activity.findViewById<View?>(R.id.btNew) != null }
    }

    /**
     * The primary navigation fragment of the NavHost's child manager is the screen currently
     * shown; the !! throws if navigation has not produced one yet.
     */
    private fun fragment() = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!

    private fun screen() = fragment().requireView()

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle(300)
    }

    /** Answers yes to the confirmation the editor asks for a challenge already published. */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
        idle(300)
    }

    private fun pickDate(button: Int, time: Long) {
        click(button)
        // The UTC calendar splits the epoch millis into year, month and day; Calendar.MONTH is
        // zero-based, as updateDate expects.
        val day = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = time }
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        idle(300)
    }

    /**
     * Each stored document is mapped to ChallengeInfo; .result reads the Task directly, without
     * awaiting it.
     */
    private fun stored() = store.get().result.map { it.toObject(ChallengeInfo::class.java) }

    @Test
    fun aNewChallengeIsEditedPublishedDuplicatedAndDeleted() {
        openEditor()

        // New: a board and its players, the game's position, back to the editor.
        click(R.id.btNew)
        idle(700)
        ChooseBoardFragmentBinding.bind(screen()).selectButton.performClick()
        idle(700)
        // Every seat human, so the position stays as the author leaves it.
        val board = fragment().requireArguments().getString("idBoard")!!
        // The position of TYPE_HUMAN in the board's player types is the spinner position that
        // selects a human; it is then set on every spinner in layoutJugs.
        val human = LectorFacade.getLectorFromId(board, false).getPlayerTypes()!!.indexOf(PlayerType.TYPE_HUMAN)
        val players = ChoosePlayersBinding.bind(screen())
        for (i in 0 until players.layoutJugs.childCount) (players.layoutJugs.getChildAt(i) as Spinner).setSelection(human)
        players.buttonsBar.btStart.performClick()
        idle(1500)
        // Only an ACTION_UP back key is sent; leaving the game returns to the editor, which stores
        // the position.
        screen().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle(1000)
        idleUntil { activity.findViewById<View?>(R.id.btExport) != null }
        // A new challenge gets number 100 and publishDate 0, meaning no publish date is set yet.
        assertEquals(listOf(100 to 0L), stored().map { it.number to it.publishDate })

        // Edit: its thumbnail opens the position on the board; back stores it again.
        click(R.id.imgThumb)
        idle(1500)
        screen().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idleUntil { ShadowToast.getTextOfLatestToast() == "Actualització correcte" }
        idleUntil { activity.findViewById<View?>(R.id.btExport) != null }

        // Publish: dates, then export: the image goes to the FTP stand-in on this machine, the share screen opens with its link.
        val now = System.currentTimeMillis()
        // End date one day ahead and publish date one day back, so the check below finds
        // publishDate < now < endDate.
        pickDate(R.id.btEndDate, now + DAY)
        pickDate(R.id.btPublishDate, now - DAY)
        val id = store.get().result.single().id
        // Port 2121 matches the host in the shared link checked below; use closes the server after
        // the block, so the file is fetched inside it.
        val image = FtpServer(2121, Files.createTempDirectory("ftp").toFile()).use { ftp ->
            click(R.id.btExport)
            confirm()
            idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
            ftp.file("challenges/$id.png")
        }
        // Bytes 1 to 3 of any PNG file are the ASCII letters "PNG" of its signature.
        assertEquals("PNG", String(image.readBytes(), 1, 3))
        val share = shadowOf(activity).nextStartedActivity
        assertEquals("android.intent.action.CHOOSER", share.action)
        val text = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("http://localhost:2121/challenges/$id.png"))
        // The link is the text after the last tab; resolved through FirebaseDynamicLinks, its deep
        // link carries the document id as the "id" query parameter.
        val link = Uri.parse(text.substringAfterLast('\t'))
        assertEquals(id, FirebaseDynamicLinks.getInstance().getDynamicLink(Intent(Intent.ACTION_VIEW, link)).result!!.link.getQueryParameter("id"))
        // The range 1 until now excludes 0, so the publish date must be both set and in the past.
        assertTrue(stored().single().run { publishDate in 1 until now && endDate > now })
        screenshot(activity, "challenge_editor_published")

        // Duplicate it (the copy has no dates), then delete the copy.
        click(R.id.btDuplicateFuture)
        confirm()
        idleUntil { stored().size == 2 }
        idle(500)
        // Only the copy has publishDate 0, and its number is 101, the one after the original's
        // 100.
        assertEquals(listOf(0L to 101), stored().filter { it.publishDate == 0L }.map { it.publishDate to it.number })
        click(R.id.btDelete)
        confirm()
        // The delete acts on the copy, so only number 100 is left in the store.
        assertEquals(listOf(100), stored().map { it.number })
        screenshot(activity, "challenge_editor")

        // Back on the main menu, the challenges list offers the published challenge to a player.
        activity.onBackPressedDispatcher.onBackPressed()
        idle(500)
        openChallenges(activity)
        // A pager count of 1 means the published challenge is offered to the player.
        assertEquals(1, activity.findViewById<ViewPager>(R.id.vwPager).adapter!!.count)
    }

    @Test
    fun publishingWithoutDatesIsRefused() {
        // challenge(0, 0) leaves both dates unset; the editor refuses to export it without asking
        // for confirmation.
        add(challenge(0, 0).apply { number = 100 })
        openEditor()
        idleUntil { activity.findViewById<View?>(R.id.btExport) != null }

        click(R.id.btExport)

        assertEquals("la data de publicació ha d'estar informada i ha de ser anterior a la de final", ShadowToast.getTextOfLatestToast())
        // The refusal changes nothing in the store: the publish date is still 0.
        assertEquals(0L, stored().single().publishDate)
    }

    @Test
    fun exportingAChallengeGoneFromTheStoreShowsTheError() {
        val now = System.currentTimeMillis()
        // Both dates lie in the future, so the challenge is stored but not yet published.
        val id = add(challenge(now + DAY, now + 2 * DAY).apply { number = 100 })
        openEditor()
        idleUntil { activity.findViewById<View?>(R.id.btExport) != null }

        // The document is deleted after the editor has loaded it, so the export's write to it
        // fails.
        store.document(id).delete()
        click(R.id.btExport)
        // confirm() clicks only when an AlertDialog is showing; otherwise it just idles the
        // looper.
        confirm()

        idleUntil { ShadowToast.getTextOfLatestToast() == "ERROR" }
    }
}
