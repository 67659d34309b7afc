/*
 * ViewModel form of the online choose-mates logic. Every IChooseMatesViewModelComm method, plus
 * the invitation and local-mate operations, is forwarded to one ChooseMatesOnlineViewModelComm
 * built with viewModelScope. All state lives in comm, so the invitation flow, chosen mates and
 * local mates seen here are comm's. The class adds null checks on a few arguments before
 * forwarding.
 */
package renvinex;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import app.boards.BoardBase;
import app.result.OriginFlowWrapper;
import app.result.OriginStateFlowWrapper;

import cat.minkusoft.jocstauler.model.controlador.PlayerType;
import cat.minkusoft.jocstauler.online.newonline.ChosenMateInfo;
import cat.minkusoft.jocstauler.online.newonline.viewmodels.AbstractChooseMatesViewModelComm;
import cat.minkusoft.jocstauler.online.newonline.viewmodels.ChooseMatesOnlineViewModelComm;
import cat.minkusoft.jocstauler.online.newonline.viewmodels.IChooseMatesViewModelComm;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class ChooseMatesOnlineViewModel extends ViewModel implements IChooseMatesViewModelComm {
    private final ChooseMatesOnlineViewModelComm comm;

    public ChooseMatesOnlineViewModel() {
        // Binding comm to viewModelScope cancels its coroutines when the ViewModel is cleared.
        this.comm = new ChooseMatesOnlineViewModelComm(ViewModelKt.getViewModelScope(this));
    }

    /**
     * Any invitation this creates is reported through comm, for example on the flow from
     * getInvitationAddedFlow.
     */
    public final void createInvitationLink() {
        comm.createInvitationLink();
    }

    @Override // cat.minkusoft.jocstauler.online.newonline.viewmodels.IChooseMatesViewModelComm
    public AbstractChooseMatesViewModelComm.CreateMatchResult createMatch() {
        return comm.createMatch();
    }

    /**
     * Takes a Continuation, the form a Kotlin suspend function has from Java. The returned Object
     * is passed through unchanged, so it may be the result or a suspension marker.
     */
    public final Object getRenviNex(Continuation continuation) {
        return comm.getRenviNex(continuation);
    }

    public final OriginFlowWrapper getInvitationAddedFlow() {
        return comm.getInvitationAddedFlow();
    }
    @Override
    public OriginStateFlowWrapper getChosenMates() {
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
    /**
     * Returns comm's list of local mates as is, without copying it.
     */
    public final List getLocalMates() {
        return comm.getLocalMates();
    }
    @Override
    public String myUserId() {
        return comm.myUserId();
    }

    /**
     * The name must not be null; the index is passed through without a range check.
     */
    public final void putCreatedInvitation(int i, String localizedName) {
        Intrinsics.checkNotNullParameter(localizedName, "localizedName");
        comm.putCreatedInvitation(i, localizedName);
    }

    /**
     * Forwards to comm's putMate overload that takes a ChosenMateInfo, unlike putMate below. The
     * null-check message names the argument "mate".
     */
    public final void putChosenMate(int i, ChosenMateInfo chosenMateInfo) {
        Intrinsics.checkNotNullParameter(chosenMateInfo, "mate");
        comm.putMate(i, chosenMateInfo);
    }

    @Override
    public void putMate(int pos, PlayerType mate) {
        comm.putMate(pos, mate);
    }
    @Override
    public void setDaysToMove(Integer value) {
        comm.setDaysToMove(value);
    }
    @Override
    public void setIdBoard(String value) {
        comm.setIdBoard(value);
    }

    @Override
    public int totalInvitationsLinks() {
        // The count comes straight from comm on each call.
        return comm.totalInvitationsLinks();
    }

    @Override
    public void setup(String idBoard, BoardBase lectorTauler) {
        Intrinsics.checkNotNullParameter(idBoard, "idBoard");
        Intrinsics.checkNotNullParameter(lectorTauler, "lectorTauler");
        comm.setup(idBoard, lectorTauler);
    }
}
