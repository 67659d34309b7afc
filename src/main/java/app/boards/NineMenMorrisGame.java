/*
 * Describes the nine men's morris game entry with two boards, a NineManMorrisBoard and a
 * NineManMorris12Board, each held in its own Lazy and built from the availability provider.
 * createBoards always lists the main board first, and getMainBoard returns that same instance.
 */
package app.boards;

import app.boardgames.resources.GameName;
import cat.minkusoft.jocstauler.model.standardrules.NineManMorrisStandardRules;
import java.util.ArrayList;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

public final class NineMenMorrisGame
        extends BoardSelector {
    private final Lazy mainGameLazy;
    private NineManMorrisBoard getMainGameInstance () {
        return (NineManMorrisBoard) mainGameLazy.getValue();
    }

    private final Lazy secondGameLazy;
    private NineManMorris12Board getSecondGameInstance () {
        return (NineManMorris12Board) secondGameLazy.getValue();
    }

    @Override
    public GameName getGameName() {
        return GameName.nine_man_morris_game_name;
    }

    @Override
    public String getXmlId() {
        return "joc_nine_man_morris";
    }

    @Override
    protected ArrayList createBoards() {
        // Each call returns a new list, but the boards inside are the same two instances every
        // time.
        return CollectionsKt.arrayListOf(getMainGameInstance(), getSecondGameInstance());
    }

    @Override
    public ArrayList getStandardRules() {
        return NineManMorrisStandardRules.Companion.values();
    }

    @Override
    public NineManMorrisBoard getMainBoard() {
        return getMainGameInstance();
    }

    public NineMenMorrisGame(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
        mainGameLazy = LazyKt.lazy(() -> new NineManMorrisBoard(jocsDisponibles));
        // Neither board is constructed here; each lambda runs only when its Lazy is first read.
        secondGameLazy = LazyKt.lazy(() -> new NineManMorris12Board(jocsDisponibles));
    }
}
