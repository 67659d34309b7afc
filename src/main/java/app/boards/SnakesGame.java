package app.boards;

import app.boardgames.resources.GameName;
import cat.minkusoft.jocstauler.model.standardrules.EscalesStandardRules;
import java.util.ArrayList;
import java.util.List;

/**
 * Snakes has two boards, and the first one is the main game.
 */
public final class SnakesGame extends AbstractGame {
    private BoardGame mainGame;
    @Override
    public GameName getGameName () {
        return GameName.snakes_game_name;
    }

    @Override
    protected List createGames () {
        List<BoardGame> list = new ArrayList<>(2);
        BoardGame snaksBoard;
        // The chained assignment stores the first board as mainGame while adding it to the list.
        list.add(mainGame = snaksBoard = new SnakesBoard(getIndicatorMode()));
        list.add(new SnakesSecondBoard(getIndicatorMode()));
        return list;
    }

    @Override
    public String getGameId () {
        return "joc_escales";
    }

    @Override
    public BoardGame getMainGame () {
        // Calling createGames here rebuilds both boards just to set mainGame.
        if (mainGame == null) createGames();
        return mainGame;
    }

    @Override
    public ArrayList getRules () {
        return EscalesStandardRules.Companion.values();
    }

    public SnakesGame(IndicatorMode jocsDisponibles) {
        super(jocsDisponibles);
    }
}
