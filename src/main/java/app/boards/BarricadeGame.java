package app.boards;

import app.boardgames.resources.GameName;
import java.util.ArrayList;
import java.util.List;

/**
 * Barricade has two boards. The first one becomes the main game.
 */
public final class BarricadeGame
        extends AbstractGame {
    private BoardGame mainGame;
    @Override
    public GameName getGameName () {
        return GameName.barricade_game_name;
    }

    @Override
    protected List createGames () {
        // The capacity of 1 is only a hint. The list still grows to hold both boards.
        List<BoardGame> list = new ArrayList<BoardGame>(1);
        BoardGame boardGame = new BarricadeBoard(getIndicatorMode());
        list.add(mainGame = boardGame);
        list.add(new BarricadeSquareBoard(getIndicatorMode()));
        return list;
    }

    @Override
    public String getGameId () {
        return "joc_barricade";
    }

    @Override
    public BoardGame getMainGame () {
        // createGames is called just for its side effect on mainGame, and each call rebuilds both
        // boards.
        if (mainGame == null) createGames();
        return mainGame;
    }

    public BarricadeGame(IndicatorMode jocsDisponibles) {
        super(jocsDisponibles);
    }
}
