/*
 * Describes the barricade game entry with two boards, a BarricadeBoard and a BarricadeSquareBoard,
 * each built from the inherited indicator mode. The first one is kept in mainGame as the main
 * board.
 */
package app.boards;

import app.boardgames.resources.GameName;
import java.util.ArrayList;
import java.util.List;

public final class BarricadeGame
        extends BoardSelector {
    private BoardGame mainGame;
    @Override
    public GameName getGameName() {
        return GameName.barricade_game_name;
    }

    @Override
    protected List createBoards() {
        List<BoardGame> list = new ArrayList<BoardGame>(1);
        BoardGame boardGame = new BarricadeBoard(getIndicatorMode());
        // Only the first board becomes mainGame, and every call replaces it with the newly built
        // instance.
        list.add(mainGame = boardGame);
        list.add(new BarricadeSquareBoard(getIndicatorMode()));
        return list;
    }

    @Override
    public String getXmlId() {
        return "joc_barricade";
    }

    @Override
    public BoardGame getMainBoard() {
        if (mainGame == null) createBoards();
        return mainGame;
    }

    public BarricadeGame(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }
}
