/*
 * Screen-level ViewModel for an online match that forwards each call to one
 * OnlineMatchViewModelComm it creates at construction. That helper receives this ViewModel's
 * coroutine scope, so work it launches there is cancelled when the ViewModel is cleared. Apart
 * from null checks on parameters, its only logic of its own is in rematch, which builds a new
 * controller from the current game definition's board id.
 */
package app.match.nav;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Tauler;
import cat.minkusoft.jocstauler.online.model.GameDefinitionAndTurns;
import cat.minkusoft.jocstauler.online.newonline.viewmodels.OnlineMatchViewModelComm;

import app.result.OriginFlowWrapper;
import app.result.OriginStateFlowWrapper;

import config.TaulerConfig;

import kotlin.jvm.internal.Intrinsics;

public final class OnlineMatchViewModel extends ViewModel {
    /**
     * Created once per ViewModel and never reassigned; this class keeps no other state.
     */
    private final OnlineMatchViewModelComm viewModelComm;

    public OnlineMatchViewModel() {
        // Passing viewModelScope ties the helper's coroutines to this ViewModel's lifetime.
        this.viewModelComm = new OnlineMatchViewModelComm(ViewModelKt.getViewModelScope(this));
    }

    public final void abandon() {
        this.viewModelComm.abandon();
    }

    public final boolean atLeastOneRoundPlayed() {
        return this.viewModelComm.atLeastOneRoundPlayed();
    }

    public final OriginFlowWrapper createMatchEvolutionFlow() {
        return this.viewModelComm.createMatchEvolutionFlow();
    }

    public final OriginStateFlowWrapper getActivePlayers() {
        return this.viewModelComm.getActivePlayers();
    }

    /**
     * Only tauler is null-checked; the int is passed through unchanged.
     */
    public final GameDefinitionAndTurns getGameDefinitionAndTurns(Tauler tauler, int i) {
        Intrinsics.checkNotNullParameter(tauler, "tauler");
        return this.viewModelComm.getGameDefinitionAndTurns(tauler, i);
    }

    public final String getIdMatch() {
        return this.viewModelComm.getIdMatch();
    }

    public final OriginFlowWrapper getNavigationFlow() {
        return this.viewModelComm.getNavigationFlow();
    }

    public final OriginFlowWrapper getRematchCreated() {
        return this.viewModelComm.getRematchCreated();
    }

    /**
     * Only tauler is checked; gameDefinitionAndTurns is forwarded as is, including null.
     */
    public final boolean isInTheMiddleOfTurn(GameDefinitionAndTurns gameDefinitionAndTurns, Tauler tauler) {
        Intrinsics.checkNotNullParameter(tauler, "tauler");
        return this.viewModelComm.isInTheMiddleOfTurn(gameDefinitionAndTurns, tauler);
    }

    public final void onPlayerFinished(Jugador jugador, GameDefinitionAndTurns gameDefinitionAndTurns, boolean z) {
        Intrinsics.checkNotNullParameter(jugador, "jugador");
        this.viewModelComm.onPlayerFinished(jugador, gameDefinitionAndTurns, z);
    }

    public final void playerIsActiveInTheMatch() {
        this.viewModelComm.playerIsActiveInTheMatch();
    }

    public final void playerIsNotActiveInTheMatch(boolean z) {
        this.viewModelComm.playerIsNotActiveInTheMatch(z);
    }

    public final void rematch() {
        // Reads the current value held by the game definition holder; if none is loaded yet or it
        // has no board id, rematch does nothing and reports no error.
        FirebaseGameDefinition value = (FirebaseGameDefinition) this.viewModelComm.getGameDefinition().getValue();
        if (value != null) {
            String boardId = value.getBoardId();
            if (boardId != null) {
                // A fresh controller is built from the board id, with the second TaulerConfig
                // argument set to true, and handed to the helper to start the rematch.
                this.viewModelComm.rematch(new TaulerConfig(boardId, true).createControlador());
            }
        }
    }

    public final void resignAndRecreateWaitingRoom() {
        this.viewModelComm.resignAndRecreateWaitingRoom();
    }

    /**
     * As in isInTheMiddleOfTurn, only tauler must be non-null.
     */
    public final void saveTempStatusIfNeeded(GameDefinitionAndTurns gameDefinitionAndTurns, Tauler tauler) {
        Intrinsics.checkNotNullParameter(tauler, "tauler");
        this.viewModelComm.saveTempStatusIfNeeded(gameDefinitionAndTurns, tauler);
    }

    public final void setIdMatch(String idMatch) {
        // A null idMatch throws, and the message names the parameter "value".
        Intrinsics.checkNotNullParameter(idMatch, "value");
        this.viewModelComm.setIdMatch(idMatch);
    }

    public final void setToDoAfterSend(OnlineMatchViewModelComm.NavigationAction navigationAction) {
        this.viewModelComm.setToDoAfterSend(navigationAction);
    }

    public final String userId() {
        return this.viewModelComm.userId();
    }
}
