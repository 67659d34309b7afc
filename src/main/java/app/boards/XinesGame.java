/*
 * Selector for Chinese checkers. It builds one XinesBoard per XinesPlayerCount constant, in
 * declaration order, and keeps the two-player board as its main board. createBoards creates a
 * fresh set on every call and records the main board. getMainBoard runs createBoards on first use
 * and returns the recorded board.
 */
package app.boards;

import app.boardgames.resources.GameName;
import cat.minkusoft.jocstauler.model.standardrules.XinesStandardRules;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class XinesGame extends BoardSelector {

   /**
    * Set by createBoards to the Dos board. It is null before the first build.
    */
   private BoardGame board;

   public XinesGame(AvailabilityProvider jocsDisponibles) {
      super(jocsDisponibles);
   }

   @Override
   public GameName getGameName() {
      return GameName.xines_game_name;
   }

   @Override
   protected List createBoards() {
      XinesBoard.XinesPlayerCount[] counts = XinesBoard.XinesPlayerCount.values();
      // Sized to the number of counts. Currently four boards are built: two, three, four and six
      // players.
      ArrayList list = new ArrayList(counts.length);

      for (XinesBoard.XinesPlayerCount count : counts) {
         XinesBoard xinesBoard = new XinesBoard(this.getIndicatorMode(), count);
         // The two-player board is the main one.
         if (count == XinesBoard.XinesPlayerCount.Dos) {
            this.board = xinesBoard;
         }

         list.add(xinesBoard);
      }

      return list;
   }

   @Override
   public String getXmlId() {
      return "joc_xines";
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

   @Override
   public ArrayList getStandardRules() {
      return XinesStandardRules.Companion.values();
   }
}
