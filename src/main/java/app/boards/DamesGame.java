/*
 * Describes the draughts game entry with four boards in a fixed order, reports itself always
 * enabled and supplies the DamesStandardRules set. The main board is the third entry, the
 * Draughts10x10Board.
 */
package app.boards;

import app.boardgames.resources.GameName;
import cat.minkusoft.jocstauler.model.standardrules.DamesStandardRules;
import java.util.ArrayList;
import java.util.List;

public final class DamesGame
        extends BoardSelector {
    private BoardGame mainGame;

    /**
     * Overrides the inherited availability check with a constant, so this game is reported enabled
     * in every case.
     */
    @Override
    public boolean isEnabled () {
        return true;
    }

    @Override
    public GameName getGameName() {
        return GameName.dames_game_name;
    }

    @Override
    protected List createBoards() {
        List<BoardGame> list = new ArrayList<BoardGame>(1);
        list.add(new DraughtsBoard(getIndicatorMode()));
        list.add(new Dames6x6Board(getIndicatorMode()));
        BoardGame boardGame;
        list.add(boardGame = new Draughts10x10Board(getIndicatorMode()));
        mainGame = boardGame;
        list.add(new Dames12x12Board(getIndicatorMode()));
        return list;
    }

    @Override
    public String getXmlId() {
        return "joc_dames";
    }

    @Override
    public List getStandardRules() {
        return DamesStandardRules.Companion.values();
    }

    @Override
    public BoardGame getMainBoard() {
        // Builds all four boards only to set mainGame, so the main board is the 10x10 one, not the
        // list's first entry.
        if (mainGame == null) createBoards();
        return mainGame;
    }

    public DamesGame(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }
}
