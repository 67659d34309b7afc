/*
 * Describes the snakes game entry with two boards, a SnakesBoard and a Snakes90Board, both built
 * from the inherited indicator mode, and supplies the EscalesStandardRules set. The SnakesBoard
 * comes first and is recorded in mainGame.
 */
package app.boards;

import app.boardgames.resources.GameName;
import cat.minkusoft.jocstauler.model.standardrules.EscalesStandardRules;
import java.util.ArrayList;
import java.util.List;

public final class SnakesGame extends BoardSelector {
    private BoardGame mainGame;
    @Override
    public GameName getGameName() {
        return GameName.snakes_game_name;
    }

    @Override
    protected List createBoards() {
        List<BoardGame> list = new ArrayList<>(2);
        BoardGame snaksBoard;
        list.add(mainGame = snaksBoard = new SnakesBoard(getIndicatorMode()));
        list.add(new Snakes90Board(getIndicatorMode()));
        return list;
    }

    @Override
    public String getXmlId() {
        return "joc_escales";
    }

    @Override
    public BoardGame getMainBoard() {
        // Called only to set mainGame; each call builds both boards anew and replaces it.
        if (mainGame == null) createBoards();
        return mainGame;
    }

    @Override
    public ArrayList getStandardRules() {
        return EscalesStandardRules.Companion.values();
    }

    public SnakesGame(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
    }
}
