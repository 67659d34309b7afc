/*
 * Describes the backgammon game entry, whose one board is a BackgammonBoard built from the
 * inherited indicator mode. createBoards stores that board in mainGame, and getMainBoard builds it
 * on first request.
 */
package app.boards;

import app.boardgames.resources.GameName;
import java.util.ArrayList;
import java.util.List;

public final class BackgammonGame
        extends BoardSelector {
    private BoardGame mainGame;
    @Override
    public GameName getGameName() {
        return GameName.backgammon_game_name;
    }

    @Override
    protected List createBoards() {
        List<BoardGame> list = new ArrayList<BoardGame>(1);
        BoardGame boardGame;
        list.add(mainGame = boardGame = new BackgammonBoard(getIndicatorMode()));
        return list;
    }

    @Override
    public String getXmlId() {
        return "joc_backgammon";
    }

    @Override
    public BoardGame getMainBoard() {
        // Called only to set mainGame; the list it returns is discarded.
        if (mainGame == null) createBoards();
        return mainGame;
    }

    public BackgammonGame(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }
}
