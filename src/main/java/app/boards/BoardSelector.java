/*
 * Holds the list of boards one game offers and remembers which one the user picked. The list is
 * built once, on the first getBoards call, through the subclass's createBoards. The choice is
 * persisted as the board id under a key formed from getXmlId. getSelectedBoard and
 * getSelectedIndex read it back, falling back to getMainBoard or to index 0 when it matches no
 * board.
 */
package app.boards;

import app.bridge.OptionsFacade;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.boardgames.resources.GameName;

public abstract class BoardSelector {
    public static final Companion Companion = new Companion(null);
    private AvailabilityProvider availableGames;
    private final Lazy boards;

    public BoardSelector(AvailabilityProvider jocsDisponibles) {
        this.boards = LazyKt.lazy(new BoardsInitializer());
        this.availableGames = jocsDisponibles;
    }

    /**
     * The key prefix must stay in step with getSelectedBoard, which reads the same key, so each
     * game keeps its own last board.
     */
    private void saveLastBoard(String abstractTaulerCodi) {
        OptionsFacade.INSTANCE.putString("ultim_tauler-" + getXmlId(), abstractTaulerCodi);
    }

    public boolean isEnabled() {
        return true;
    }

    protected final AvailabilityProvider getIndicatorMode() {
        return this.availableGames;
    }

    /**
     * Finds the selected board in the list by identity. For boards A, B, C with B selected, it
     * checks A at 0, then B at 1, and returns 1. If no element is that same object, it returns 0.
     */
    public final int getSelectedIndex() {
        BoardGame currentTauler = getSelectedBoard();
        Iterator it = getBoards().iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                index = 0;
                break;
            }
            int i = index + 1;
            if (it.next() == currentTauler) {
                break;
            }
            index = i;
        }
        return index;
    }

    public final BoardGame getSelectedBoard() {
        // An unset key yields "noLast"; when no board's id equals the stored value, the main board
        // is used instead.
        String storedBoard = OptionsFacade.INSTANCE.getString("ultim_tauler-" + getXmlId(), "noLast");
        BoardGame defaultBoard = null;
        for (BoardGame tauler : (List<BoardGame>) getBoards()) {
            if (Intrinsics.areEqual(tauler.getBoardId(), storedBoard)) {
                defaultBoard = tauler;
                break;
            }
        }
        if (defaultBoard == null) {
            return getMainBoard();
        }
        return defaultBoard;
    }

    public final List<BoardGame> getBoards() {
        return (List<BoardGame>) this.boards.getValue();
    }

    public final void selectBoardAt(int index) {
        selectBoard((BoardGame) getBoards().get(index));
    }

    public final void selectBoard(BoardGame abstractTauler) {
        saveLastBoard(abstractTauler.getBoardId());
    }

    /**
     * The game's rule variants; a game without variants has none.
     */
    public List getStandardRules() {
        return new ArrayList();
    }

    /**
     * True as soon as one board is not NO_DISPONIBLE; an empty list gives false.
     */
    public final boolean isPlayable() {
        for (BoardGame tauler : (List<BoardGame>) getBoards()) {
            if (tauler.getAvailability() != AvailabilityProvider.Availability.NO_DISPONIBLE) {
                return true;
            }
        }
        return false;
    }

    public abstract GameName getGameName();

    // Builds the board list the first time it is requested.
    private final class BoardsInitializer extends Lambda implements Function0 {
        BoardsInitializer() {
            super(0);
        }

        @Override
        public final List invoke() {
            return BoardSelector.this.createBoards();
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    protected abstract List createBoards();

    public abstract String getXmlId();

    public abstract BoardGame getMainBoard();
}
