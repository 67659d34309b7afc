package app.boards;

import app.boardgames.resources.GameName;
import java.util.ArrayList;
import java.util.List;

/**
 * Single-board game. createGames always yields a one-element list.
 */
public final class BackgammonGame
        extends AbstractGame {
    private BoardGame mainGame;
    @Override
    public GameName getGameName () {
        return GameName.backgammon_game_name;
    }

    @Override
    protected List createGames () {
        List<BoardGame> list = new ArrayList<BoardGame>(1);
        BoardGame boardGame;
        // Assigning mainGame here is the side effect that getMainGame depends on.
        list.add(mainGame = boardGame = new BackgammonBoard(getIndicatorMode()));
        return list;
    }

    @Override
    public String getGameId () {
        return "joc_backgammon";
    }

    @Override
    public BoardGame getMainGame () {
        // createGames is called only to set mainGame. Its list is discarded, and each such call
        // builds a new board.
        if (mainGame == null) createGames();
        return mainGame;
    }

    public BackgammonGame(IndicatorMode jocsDisponibles) {
        super(jocsDisponibles);
    }
}
