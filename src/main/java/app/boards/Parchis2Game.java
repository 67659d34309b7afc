/*
 * Selector for the two-dice Parchís game. It offers four board variants, and the standard two-dice
 * board is its main board. createBoards builds fresh boards each time and records the standard one
 * in a field, which getMainBoard fills on first use.
 */
package app.boards;

import app.boardgames.resources.GameName;
import cat.minkusoft.jocstauler.model.standardrules.Parxis2DausStandardRules;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class Parchis2Game extends BoardSelector {

   /**
    * Set by createBoards. getMainBoard calls createBoards when this is null.
    */
   private BoardGame board;

   public Parchis2Game(AvailabilityProvider jocsDisponibles) {
      super(jocsDisponibles);
   }

   @Override
   public GameName getGameName() {
      return GameName.parchis2_game_name;
   }

   @Override
   protected List createBoards() {
      ArrayList list = new ArrayList(3);
      // The main board is built first but added second, so the list order is the three-player
      // board, the main board, then the six- and eight-player boards.
      this.board = new ParxisTwoDiceGame(this.getIndicatorMode());
      list.add(new ParxisTwoDice3Game(this.getIndicatorMode()));
      BoardGame mainBoard = this.board;
      Intrinsics.checkNotNull(mainBoard);
      list.add(mainBoard);
      list.add(new ParxisTwoDice6Game(this.getIndicatorMode()));
      list.add(new ParxisTwoDice8Game(this.getIndicatorMode()));
      return list;
   }

   @Override
   public String getXmlId() {
      return "joc_parxisDosDaus";
   }

   /**
    * Builds the boards only to set the field and discards the list. Later calls return the same
    * board until createBoards runs again and replaces it.
    */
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
      return Parxis2DausStandardRules.Companion.values();
   }
}
