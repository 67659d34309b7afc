package app.boards;

import app.boardgames.resources.GameName;
import cat.minkusoft.jocstauler.model.standardrules.OcaStandardRules;
import java.util.ArrayList;
import java.util.List;

/**
 * Goose has a single board, built fresh each time createGames runs.
 */
public final class GooseGame
        extends AbstractGame {
    private BoardGame mainGame;
    @Override
    public GameName getGameName () {
        return GameName.goose_game_name;
    }

    @Override
    protected List createGames () {
        List<BoardGame> list = new ArrayList<>(1);
        BoardGame gooseBoard;
        // Storing the board as mainGame is the side effect that getMainGame relies on.
        list.add(mainGame = gooseBoard = new GooseBoard(getIndicatorMode()));
        return list;
    }

    @Override
    public String getGameId () {
        return "joc_oca";
    }

    @Override
    public BoardGame getMainGame () {
        // A null mainGame triggers createGames only to set it. The list is thrown away.
        if (mainGame == null) createGames();
        return mainGame;
    }

    @Override
    public ArrayList getRules () {
        return OcaStandardRules.Companion.values();
    }

    public GooseGame(IndicatorMode jocsDisponibles) {
        super(jocsDisponibles);
    }
}
