/*
 * Runs a saved local match on top of MatchFragment, including creating, editing and trying
 * challenges. setupLayout loads the stored game by idBdd, looks up whether it belongs to a
 * challenge, then either switches on edit mode or attaches a ChallengeListener before startMatch;
 * a failed load shows an error dialog and navigates up. exit sends the edited challenge back as a
 * fragment result, or ends a game with no humans left. Saving happens in setGameRunning, which
 * skips it for challenge trials, and in onGoToMenu.
 */
package cat.minkusoft.jocstauler.android.newonline.match

import android.app.AlertDialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.bridge.LogFacade
import app.result.ResultTexts
import app.result.ResultTexts.GameMode
import cat.minkusoft.jocstauler.android.challenge.ChallengeDbListener
import cat.minkusoft.jocstauler.android.vista.navargs.FinalDialogTextsParcelable
import cat.minkusoft.jocstauler.challenge.ChallengeInfo
import cat.minkusoft.jocstauler.challenge.ChallengeListener
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.controlador.Controlador.Fases
import cat.minkusoft.jocstauler.online.model.GameDefinition
import cat.minkusoft.parxis.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.match.nav.OfflineMatchFragmentArgs
import storage.GameDatabase

class OfflineMatchFragment: MatchFragment() {

    private val navArgs: OfflineMatchFragmentArgs by navArgs()
    /**
     * Also returned as menuRequestCode.
     */
    private val destinationId = R.id.gameOffline_dest

    /**
     * GameDatabase.getInstance() is called again on every access instead of being kept in a field.
     */
    private val database inline get() = GameDatabase.getInstance()

    override fun onGoToMenu(jugador: Jugador) {
        // Only an unfinished match is marked finished, saved and closed; calling this again just
        // exits. The save flag is true whenever a challenge JSON was passed in.
        if (taulerWrapper.tauler.controlador.faseActual != Fases.haAcabat) {
            taulerWrapper.tauler.controlador.changeFase(Fases.haAcabat)
            db.saveLocalPartida(taulerWrapper.tauler,navArgs.challengeJson!=null)
            db.close()
        }
        exitWithAd()
    }

    override val menuRequestCode: Int get() = destinationId

    /**
     * challengeId is set in setupLayout, so before a match loads this reports Offline.
     */
    override val finalDialogStyle: ResultTexts.GameMode get() = if (challengeId==null) GameMode.Offline else GameMode.Challenge
    override val boardId: String get() = navArgs.idBoard

    /**
     * Forwards navArgs.challengeJson so the final dialog keeps the challenge context.
     */
    override fun buildFinalDialogResult(
        allowKeepPlaying: Boolean,
        idBdd: Long,
        textsFinalDialogTexts: FinalDialogTextsParcelable
    ) = OfflineMatchNavDirections.create(
        allowKeepPlaying,
        idBdd,
        textsFinalDialogTexts,
        navArgs.challengeJson
    )

    override fun exit() {
        // New challenges post under "challengeNew"; edit and try both post under "challengeEdit",
        // and a try sends an empty bundle with no challengeInfo. super.exit() still runs
        // afterwards.
        if (navArgs.isEditChallenge || navArgs.isNewChallenge || navArgs.isTryChallenge) {
            Bundle().also {
                if(!navArgs.isTryChallenge)
                    it.putString(
                        "challengeInfo",
                        ChallengeInfo(GameDefinition.createForChallenge(taulerWrapper.tauler.controlador),
                            taulerWrapper.tauler.controlador.dades()).toJson()
                    )
                setFragmentResult(if (navArgs.isNewChallenge) "challengeNew" else "challengeEdit", it)
            }
        } else {
            // With no humans left and at least one player finished, exit goes through onGoToMenu
            // and returns early, skipping super.exit(); a null current player falls through to it.
            if (!taulerWrapper.tauler.controlador.quedenHumans() && taulerWrapper.tauler.jugadorsHaAcabat.isNotEmpty()){
                val j = taulerWrapper.tauler.controlador.jugadorActual
                if (j != null) {
                    onGoToMenu(j)
                    return
                }
            }
        }
        super.exit()
    }

    override fun onPlayerRanked(jugador: Jugador?) {
        // challengeInfo is only set when playing a stored challenge, not while editing or trying
        // one.
        if (challengeInfo != null)
            db.incrementStarted(taulerWrapper.tauler.id)
        db.updateStatsOnFinish(taulerWrapper.tauler.controlador, jugador)
    }
    override fun refreshBoard() = taulerWrapper.resume()

    /**
     * Starts false and is reported as isTaulaTreball.
     */
    private var keepPlaying = false
    override val isTaulaTreball: Boolean
        get() = keepPlaying

    private var challengeId:String? = null
    private var challengeInfo: ChallengeInfo?=null
    override fun loadGame(id: Long) {
    }

    override fun setupLayout(view: View) {
        FirebaseCrashlytics.getInstance().setCustomKey("lastGame", navArgs.idBoard)
        // A negative idBdd only records a non-fatal Crashlytics exception; no match is started and
        // the screen stays open.
        if (navArgs.idBdd < 0L) {
            //partida no existeix
            FirebaseCrashlytics.getInstance().recordException(RuntimeException("les partides noves ja no es fan en el tauler"))
        }else{
            val tauler = db.findPartidaById(navArgs.idBdd)
            val b = tauler?.idTauler
            // A missing game or one without idTauler is logged and the screen is left.
            if(tauler==null || b == null ) {
                LogFacade.logError(RuntimeException("tauler recuperat sense id"))
                findNavController().navigateUp()
            } else if(tauler.id>=0 && db.loadTaulerWithStats(taulerWrapper.tauler,tauler.id,false)){
                challengeId = database.findChallengeIdByPartida(taulerWrapper.tauler.idBdd)
                // The challenge listener is attached only in play mode; edit mode instead sets
                // editing before initTouchController is called.
                if(challengeId != null && !navArgs.isEditChallenge && !navArgs.isTryChallenge) {
                    val challenge = database.findChallenge(challengeId!!)
                    challengeInfo = navArgs.challengeJson.let{ ChallengeInfo.fromJson(it) }
                    if(challenge != null)
                        ChallengeListener(challenge,ChallengeDbListener()).listen(taulerWrapper.tauler.controlador)
                } else if (navArgs.isEditChallenge){
                    taulerWrapper.tauler.controlador.editing = true
                    taulerView.initTouchController()
                }
                startMatch(taulerWrapper.tauler.idBdd)
            }else{
                val alertDialog = AlertDialog.Builder(
                    ContextThemeWrapper(context, R.style.Dialog)).create()
                alertDialog.setTitle(resources.getText(R.string.error_restoring))
                alertDialog.setButton(
                    AlertDialog.BUTTON_NEUTRAL,
                    resources.getText(R.string.general_ok)
                )  { dialog, which ->
                    findNavController().navigateUp()
                }
                // A null activity makes the comparison false, so the dialog is also skipped when
                // the fragment is detached.
                if (activity?.isFinishing == false)
                    alertDialog.show()
            }
        }
    }

    override fun restartMatch() {
        val challengeInfo = challengeInfo
        // With a challenge, the board is reset and then restored to the challenge's initial state;
        // if initialState is null only the reset happens.
        if (challengeInfo!= null) {
            taulerView.taulerWraper.tauler.reiniciarPartida()
            challengeInfo.initialState?.toDades()?.restablirTauler(taulerWrapper.tauler.controlador)
            taulerView.taulerWraper.requestRepaint()
        } else {
            taulerView.taulerWraper.tauler.reiniciarPartida()
            taulerView.taulerWraper.requestRepaint()
        }
    }

    override fun setGameRunning(running: Boolean) {
        // A challenge trial never saves. When the game starts running, pending no-moves callbacks
        // are flushed before saving.
        if(!navArgs.isTryChallenge) {
            if (running)
                taulerWrapper.flushNoMovesCallback()

            db.saveLocalPartida(taulerWrapper.tauler,navArgs.challengeJson!=null)
            db.close()
        }
    }
}
