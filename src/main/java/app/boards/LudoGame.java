/*
 * Describes the ludo game entry with a single LudoBoard, built lazily from the availability
 * provider rather than from the indicator mode. createBoards and getMainBoard both read the same
 * Lazy, so every list and every main-board request share one instance.
 */
package app.boards;

import app.boardgames.resources.GameName;
import cat.minkusoft.jocstauler.model.standardrules.LudoStandardRules;
import java.util.List;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

public final class LudoGame
        extends BoardSelector {
    private final Lazy gameLazy;
    private LudoBoard getMainGameInstance () {
        return (LudoBoard) gameLazy.getValue();
    }

    @Override
    public GameName getGameName() {
        return GameName.ludo_game_name;
    }

    @Override
    protected List createBoards() {
        return CollectionsKt.listOf(getMainGameInstance());
    }

    @Override
    public String getXmlId() {
        return "joc_ludo";
    }

    @Override
    public List getStandardRules() {
        return LudoStandardRules.Companion.values();
    }

    @Override
    public LudoBoard getMainBoard() {
        return getMainGameInstance();
    }

    public LudoGame(AvailabilityProvider jocsDisponibles) {
        super(jocsDisponibles);
        // Kotlin's default lazy mode builds the board at most once, on the first getValue call.
        gameLazy = LazyKt.lazy(() -> new LudoBoard(jocsDisponibles));
    }
}
