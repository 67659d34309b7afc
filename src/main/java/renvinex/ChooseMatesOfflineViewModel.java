/*
 * ViewModel form of the offline choose-mates logic. Every IChooseMatesViewModelComm method is
 * forwarded unchanged to one ChooseMatesOfflineViewModelComm. That object is built with this
 * ViewModel's viewModelScope, so coroutines started in that scope are cancelled when the ViewModel
 * is cleared. State such as the board id, the chosen mates and the days to move lives only in
 * comm. The getters here therefore reflect whatever comm holds, including after setup.
 */
package renvinex;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import app.boards.BoardBase;
import app.result.OriginFlowWrapper;
import app.result.OriginStateFlowWrapper;

import cat.minkusoft.jocstauler.model.controlador.PlayerType;
import cat.minkusoft.jocstauler.online.newonline.viewmodels.AbstractChooseMatesViewModelComm;
import cat.minkusoft.jocstauler.online.newonline.viewmodels.ChooseMatesOfflineViewModelComm;
import cat.minkusoft.jocstauler.online.newonline.viewmodels.IChooseMatesViewModelComm;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class ChooseMatesOfflineViewModel extends ViewModel implements IChooseMatesViewModelComm {
    private final ChooseMatesOfflineViewModelComm comm;

    public ChooseMatesOfflineViewModel() {
        // The scope must come from this ViewModel so that comm's lifetime matches it. A separate
        // scope would outlive the screen.
        this.comm = new ChooseMatesOfflineViewModelComm(ViewModelKt.getViewModelScope(this));
    }

    @Override
    public AbstractChooseMatesViewModelComm.CreateMatchResult createMatch() {
        return comm.createMatch();
    }

    @Override
    public OriginStateFlowWrapper getChosenMates() {
        // Returns comm's wrapped state flow as is, so observers see the same stream that putMate
        // updates.
        return comm.getChosenMates();
    }

    @Override
    public Integer getDaysToMove() {
        return comm.getDaysToMove();
    }

    @Override
    public OriginFlowWrapper getGameCreatedFlow() {
        return comm.getGameCreatedFlow();
    }

    @Override
    public String getIdBoard() {
        return comm.getIdBoard();
    }

    @Override
    public BoardBase getLt() {
        return comm.getLt();
    }

    @Override
    public CoroutineScope getScope() {
        return comm.getScope();
    }

    @Override
    public boolean getSpinnersAsButttons() {
        return comm.getSpinnersAsButttons();
    }

    @Override
    public String myUserId() {
        return comm.myUserId();
    }

    /**
     * The position and player type pass through without checks; any range rules belong to comm.
     */
    @Override
    public void putMate(int pos, PlayerType mate) {
        comm.putMate(pos, mate);
    }

    @Override
    public void setDaysToMove(Integer value) {
        // A null value is forwarded as is, because the property type is a nullable Integer.
        comm.setDaysToMove(value);
    }

    @Override
    public void setIdBoard(String value) {
        comm.setIdBoard(value);
    }

    @Override
    public int totalInvitationsLinks() {
        return comm.totalInvitationsLinks();
    }

    /**
     * Only setup checks its arguments for null here; the other forwarders pass values through
     * unchecked.
     */
    @Override
    public void setup(String idBoard, BoardBase lectorTauler) {
        Intrinsics.checkNotNullParameter(idBoard, "idBoard");
        Intrinsics.checkNotNullParameter(lectorTauler, "lectorTauler");
        comm.setup(idBoard, lectorTauler);
    }
}
