/*
 * Offers a single Connect4Board for the four-in-a-row game and keeps a reference to it as the main
 * board.
 */
package app.boards;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import app.boardgames.resources.GameName;

public final class FourInARowBoardSelector extends BoardSelector {
    private BoardGame board;

    public FourInARowBoardSelector(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public GameName getGameName() {
        return GameName.four_in_a_row_game_name;
    }

    /**
     * Each call creates a new Connect4Board and stores it in the board field before returning a
     * one-element list.
     */
    @Override
    protected List createBoards() {
        ArrayList arrayList = new ArrayList(1);
        BoardGame connect4Board = new Connect4Board(getIndicatorMode());
        this.board = connect4Board;
        Intrinsics.checkNotNull(connect4Board);
        arrayList.add(connect4Board);
        return arrayList;
    }

    @Override
    public String getXmlId() {
        return "joc_4inARow";
    }

    /**
     * Builds the board on demand when createBoards has not run yet, so this also works before
     * getBoards. The null check then always passes.
     */
    @Override
    public BoardGame getMainBoard() {
        if (this.board == null) {
            createBoards();
        }
        BoardGame tauler = this.board;
        Intrinsics.checkNotNull(tauler);
        return tauler;
    }
}
