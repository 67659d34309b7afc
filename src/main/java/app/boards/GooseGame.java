/*
 * Describes the goose game entry with one GooseBoard built from the inherited indicator mode, and
 * supplies the OcaStandardRules set. createBoards records the board in mainGame, which
 * getMainBoard fills on first use.
 */
package app.boards;

import app.boardgames.resources.GameName;
import cat.minkusoft.jocstauler.model.standardrules.OcaStandardRules;
import java.util.ArrayList;
import java.util.List;

public final class GooseGame
        extends BoardSelector {
    private BoardGame mainGame;
    @Override
    public GameName getGameName() {
        return GameName.goose_game_name;
    }

    @Override
    protected List createBoards() {
        List<BoardGame> list = new ArrayList<>(1);
        BoardGame gooseBoard;
        list.add(mainGame = gooseBoard = new GooseBoard(getIndicatorMode()));
        return list;
    }

    @Override
    public String getXmlId() {
        return "joc_oca";
    }

    @Override
    public BoardGame getMainBoard() {
        // Called only to set mainGame; each later createBoards call replaces it with a fresh
        // board.
        if (mainGame == null) createBoards();
        return mainGame;
    }

    @Override
    public ArrayList getStandardRules() {
        return OcaStandardRules.Companion.values();
    }

    public GooseGame(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }
}
