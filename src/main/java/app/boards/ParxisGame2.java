/*
 * Selector for the standard Parchís game. It builds four board variants, three-, four-, six- and
 * eight-player, and treats the four-player board as its main board. GameRegistry also builds a
 * fresh instance of this selector as its fallback when a lookup finds nothing. createBoards
 * creates new boards on every call and stores the main one in a field that getMainBoard fills on
 * first use.
 */
package app.boards;

import app.boardgames.resources.GameName;
import cat.minkusoft.jocstauler.model.standardrules.ParxisStandardRules;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ParxisGame2 extends BoardSelector {

   /**
    * Set by createBoards. getMainBoard builds the boards when this is null.
    */
   private BoardGame board;

   public ParxisGame2(AvailabilityProvider jocsDisponibles) {
      super(jocsDisponibles);
   }

   @Override
   public GameName getGameName() {
      return GameName.parchis_game_name;
   }

   @Override
   protected List createBoards() {
      ArrayList list = new ArrayList(3);
      // The main board is created first but added second, giving the order three-dice, main, six,
      // eight.
      this.board = new ParxisGame(this.getIndicatorMode());
      list.add(new ParxisThreeDiceGame(this.getIndicatorMode()));
      BoardGame mainBoard = this.board;
      Intrinsics.checkNotNull(mainBoard);
      list.add(mainBoard);
      list.add(new ParxisSixGame(this.getIndicatorMode()));
      list.add(new ParxisEightBoard(this.getIndicatorMode()));
      return list;
   }

   @Override
   public String getXmlId() {
      return "joc_parxis";
   }

   /**
    * Triggers createBoards only to set the field. The returned list is discarded.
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
      return ParxisStandardRules.Companion.values();
   }
}
