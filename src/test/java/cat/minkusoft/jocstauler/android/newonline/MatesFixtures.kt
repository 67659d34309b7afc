/*
 * Builds on OnlineFixtures to reach the screens a mates test starts from. openOnlineMenu opens the
 * online menu in a plain activity and makes the game destination an empty Fragment. chooseBoardAs
 * and listAs press a menu button, fill the sign-in dialog that follows, and wait for their target
 * destination. waitFor, rows, mateRow and listTypes are the probes tests use to wait on navigation
 * and to read RecyclerView contents.
 */
package cat.minkusoft.jocstauler.android.newonline

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.idle
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.idleUntil
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.openAt
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.signIn
import cat.minkusoft.parxis.R
import com.google.firebase.auth.FirebaseAuth
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import kotlinx.coroutines.runBlocking

/** Steps shared by the tests of choosing online mates, invitations, quick match and the list. */
object MatesFixtures {
    /** An account made through the auth stand-in, signed out again; returns its uid. */
    fun newUser(name: String, email: String): String = runBlocking {
        // The password "secret1" matches the default in signIn, so the account can later be signed
        // into through the dialog.
        val user = Firebase.auth.createUserWithEmailAndPassword(email, "secret1").user!!
        user.updateProfile(name, null)
        // Signing out right after creation leaves no current user, so the caller decides who signs
        // in next.
        FirebaseAuth.getInstance().signOut()
        user.uid
    }

    /** The online menu in a plain activity; the online game screen (another part) is a blank screen here. */
    fun openOnlineMenu(): Pair<Activity, NavHostFragment> {
        // The game destination's class is then swapped for a bare Fragment, so navigation can
        // reach gameOnline_dest without building the real game screen.
        val (activity, host) = openAt(R.id.onlineMenu_dest)
        (host.navController.graph.findNode(R.id.gameOnline_dest) as FragmentNavigator.Destination).setClassName(Fragment::class.java.name)
        return activity to host
    }

    /** Online menu → new game (signing in as [name]) → the choose-board screen. */
    fun chooseBoardAs(name: String, email: String): Pair<Activity, NavHostFragment> {
        val (activity, host) = openOnlineMenu()
        // The sign-in dialog appears after this click, and signIn waits for it; only once the
        // dialog closes does navigation reach chooseGame_dest.
        activity.findViewById<View>(R.id.btNew).performClick()
        signIn(name, email)
        waitFor(host, R.id.chooseGame_dest)
        return activity to host
    }

    /** Online menu → my games (signing in as [name]) → the list of matches. */
    fun listAs(name: String, email: String): Pair<Activity, NavHostFragment> {
        val (activity, host) = openOnlineMenu()
        activity.findViewById<View>(R.id.btCheck).performClick()
        signIn(name, email)
        waitFor(host, R.id.online_list_dest)
        return activity to host
    }

    /**
     * Polls until the current destination id matches, failing through idleUntil's final assert if
     * it never does. The trailing idle runs the new screen's pending work so its views are ready
     * to read.
     */
    fun waitFor(host: NavHostFragment, destination: Int) {
        idleUntil { host.navController.currentDestination?.id == destination }
        idle()
    }

    fun rows(activity: Activity, list: Int): List<View> {
        val recycler = activity.findViewById<RecyclerView>(list)
        // Only children the RecyclerView has attached are returned, so rows scrolled out of view
        // are missing; mateRow then fails if the wanted name is among them.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /** The row of a mate list whose name reads [name]. */
    fun mateRow(activity: Activity, name: String) =
        rows(activity, R.id.rvRenviNex).first { it.findViewById<TextView>(R.id.txtName)?.text == name }

    /** The view types of the list of matches, in order (see OnlineMatchesAdapter). */
    fun listTypes(activity: Activity): List<Int> {
        val adapter = activity.findViewById<RecyclerView>(R.id.rvMatches).adapter!!
        // Types are read from the adapter, not from views, so every item counts, whether or not it
        // is laid out.
        return (0 until adapter.itemCount).map { adapter.getItemViewType(it) }
    }
}
