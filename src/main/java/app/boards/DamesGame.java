package app.boards;

import app.boardgames.resources.GameName;
import cat.minkusoft.jocstauler.model.standardrules.DamesStandardRules;
import java.util.ArrayList;
import java.util.List;

/**
 * Dames offers four boards. The 10x10 board, third in the list, is the main one, not the first.
 */
public final class DamesGame
        extends AbstractGame {
    private BoardGame mainGame;

    /**
     * Always reports enabled, whatever the indicator mode.
     */
    @Override
    public boolean isEnabled () {
        return true;
    }

    @Override
    public GameName getGameName () {
        return GameName.dames_game_name;
    }

    @Override
    protected List createGames () {
        List<BoardGame> list = new ArrayList<BoardGame>(1);
        list.add(new Draughts8x8Board(getIndicatorMode()));
        list.add(new DraughtsVariantBoard(getIndicatorMode()));
        BoardGame boardGame;
        // Only this board is kept as mainGame. The list order still decides how the four boards
        // are presented.
        list.add(boardGame = new Draughts10x10Board(getIndicatorMode()));
        mainGame = boardGame;
        list.add(new DraughtsAlternativeBoard(getIndicatorMode()));
        return list;
    }

    @Override
    public String getGameId () {
        return "joc_dames";
    }

    @Override
    public List getRules () {
        return DamesStandardRules.Companion.values();
    }

    @Override
    public BoardGame getMainGame () {
        // Rebuilds all four boards just to set mainGame. The returned list is dropped.
        if (mainGame == null) createGames();
        return mainGame;
    }

    public DamesGame(IndicatorMode jocsDisponibles) {
        super(jocsDisponibles);
    }
}
