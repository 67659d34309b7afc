/*
 * Selector for Reversi. It builds exactly one ReversiBoard, and that board is also its main board.
 * createBoards creates a new board each time and records it. getMainBoard calls createBoards on
 * first use and then returns the recorded board.
 */
package app.boards;

import app.boardgames.resources.GameName;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ReversiGame extends BoardSelector {

   /**
    * Set by createBoards. It is null until the first build.
    */
   private BoardGame board;

   public ReversiGame(AvailabilityProvider jocsDisponibles) {
      super(jocsDisponibles);
   }

   @Override
   public GameName getGameName() {
      return GameName.reversi_game_name;
   }

   @Override
   protected List createBoards() {
      // Capacity 1 matches the single board added.
      ArrayList list = new ArrayList(1);
      ReversiBoard reversiBoard = new ReversiBoard(this.getIndicatorMode());
      this.board = reversiBoard;
      Intrinsics.checkNotNull(reversiBoard);
      list.add(reversiBoard);
      return list;
   }

   @Override
   public String getXmlId() {
      return "joc_reversi";
   }

   @Override
   public BoardGame getMainBoard() {
      if (this.board == null) {
         this.createBoards();
      }

      BoardGame mainBoard = this.board;
      Intrinsics.checkNotNull(mainBoard);
      return mainBoard;
   }
}
