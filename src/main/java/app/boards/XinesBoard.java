/*
 * Chinese checkers board, reusing the Backgammon board's base, whose players, id, name and
 * preferences all depend on the player-count setting. Each instance holds one XinesPlayerCount,
 * and getPlayers, getBoardId, getBoardNameId and getPreferencesId switch on it. The three static
 * slots copy existing Parchís players with a set player type, and they are mixed with the Parchís
 * players to fill the 2-, 3-, 4- and 6-player layouts. A null count makes getPlayers throw and
 * getBoardId fail, while getBoardNameId falls back to the six-player name.
 */
package app.boards;

import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;
import app.boardgames.resources.GameName;
import app.boardgames.resources.HelpText;
import app.boardgames.resources.PieceSprite;
import app.boardgames.resources.PreferenceKey;
import cat.minkusoft.jocstauler.model.controlador.ControladorXines;
import cat.minkusoft.jocstauler.model.controlador.PlayerType;
import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class XinesBoard extends BackgammonBoard {

   public static final XinesBoardCompanion Companion = new XinesBoardCompanion(null);
   /**
    * May be null. Each method below handles that case differently.
    */
   private final XinesPlayerCount playerCount;
   /**
    * Copy of the red Parchís player with the human type. It is shared by the two-, three- and
    * six-player layouts.
    */
   private static final PlayerSetup humanSlot;
   /**
    * Copy of the orange player with the human type, used in the four-player layout.
    */
   private static final PlayerSetup orangeSlot;
   /**
    * Copy of the yellow player with the AI type. It ends every layout with three or more players.
    */
   private static final PlayerSetup iaSlot;

   static {
      // Reads the ParxisGame and ParxisSixGame companions, so their players must already exist
      // when this class is initialised.
      humanSlot = new PlayerSetup(ParxisGame.Companion.getPlayerRed(), PlayerType.TYPE_HUMAN, true);
      orangeSlot = new PlayerSetup(ParxisSixGame.Companion.getOrangePlayer(), PlayerType.TYPE_HUMAN, true);
      iaSlot = new PlayerSetup(ParxisGame.Companion.getPlayerYellow(), PlayerType.TYPE_IA1, true);
   }

   public XinesBoard(AvailabilityProvider jocsDisponibles, XinesPlayerCount playerCount) {
      super(jocsDisponibles);
      this.playerCount = playerCount;
   }

   @Override
   public PlayerSetup[] getPlayers() {
      // A null count fails here with an unchecked RuntimeException rather than returning an empty
      // array.
      if (this.playerCount == null) {
         throw new RuntimeException("num of players not defined");
      } else {
         PlayerSetup[] players;
         // The array length equals the count's number, for example Tres gives three players: blue,
         // the human red slot and the AI yellow slot.
         switch(this.playerCount) {
         case Dos:
            players = new PlayerSetup[]{ParxisGame.Companion.getPlayerGreen(), humanSlot};
            return players;
         case Tres:
            players = new PlayerSetup[]{ParxisGame.Companion.getPlayerBlue(), humanSlot, iaSlot};
            return players;
         case Quatre:
            players = new PlayerSetup[]{ParxisGame.Companion.getPlayerBlue(), ParxisSixGame.Companion.getVioletPlayer(), orangeSlot, iaSlot};
            return players;
         case Sis:
            // Six-player order: green, blue, violet, human red, orange, then AI yellow.
            return new PlayerSetup[]{ParxisGame.Companion.getPlayerGreen(), ParxisGame.Companion.getPlayerBlue(), ParxisSixGame.Companion.getVioletPlayer(), humanSlot, ParxisSixGame.Companion.getOrangePlayer(), iaSlot};
         default:
            throw new RuntimeException("num of players not defined");
         }
      }
   }

   @Override
   public String getBoardId() {
      // Fails on a null count, unlike getBoardNameId.
      XinesPlayerCount count = this.playerCount;
      Intrinsics.checkNotNull(count);
      // Uses the count's current number, for example Quatre gives "tauler_xines_4". Calling setNum
      // changes the ids of every board with that count.
      return "tauler_xines_" + count.getNum();
   }

   /**
    * Returns false for every player count.
    */
   public boolean isSwitchable() {
      return false;
   }

   @Override
   public ControladorXines createController() {
      return new ControladorXines();
   }

   @Override
   public int[] getIndexes(int index) {
      return new int[]{0};
   }

   @Override
   public PieceSprite getActiveToken() {
      return PieceSprite.fitxa_gr_activa;
   }

   @Override
   public PieceSprite getBlockedToken() {
      return PieceSprite.fitxa_gr_bloquejada;
   }

   @Override
   public PieceSprite getDisabledToken() {
      return PieceSprite.fitxa_gr_desactiva;
   }

   @Override
   public PieceSprite getNormalToken() {
      return PieceSprite.fitxa_gr_normal;
   }

   /**
    * Returns 0 in place of the inherited minimum dice value.
    */
   @Override
   public int getMinDice() {
      return 0;
   }

   @Override
   public BoardImage getBoardType() {
      return BoardImage.tauler_xines;
   }

   @Override
   public int getHeight() {
      return 896;
   }

   @Override
   public HelpText getHelpId() {
      return HelpText.help_xines;
   }

   @Override
   public GameName getGameNameId() {
      return GameName.xines_game_name;
   }

   /**
    * A null count falls back to the six-player name instead of failing.
    */
   @Override
   public BoardName getBoardNameId() {
      XinesPlayerCount count = this.playerCount;
      if (count == null) {
         return BoardName.xines6_board_name;
      }

      BoardName boardName;
      switch (count) {
      case Dos:
         boardName = BoardName.xines2_board_name;
         break;
      case Tres:
         boardName = BoardName.xines3_board_name;
         break;
      case Quatre:
         boardName = BoardName.xines4_board_name;
         break;
      case Sis:
         boardName = BoardName.xines6_board_name;
         break;
      default:
         // Reached only if a constant is added to XinesPlayerCount without a case here.
         throw new NoWhenBranchMatchedException();
      }

      return boardName;
   }

   @Override
   public BoardSprite getBoardResId() {
      return BoardSprite.tauler_xines;
   }

   @Override
   public PreferenceKey getPreferencesId() {
      return this.playerCount == XinesPlayerCount.Dos ? PreferenceKey.prefernces_xines_2 : null;
   }

   /**
    * Holds nothing. It exists so XinesBoard.Companion has a value.
    */
   public static final class XinesBoardCompanion {
      private XinesBoardCompanion() {
      }

      public XinesBoardCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }

   /**
    * The supported player counts, in the order XinesGame builds boards. num feeds getBoardId.
    */
   public static enum XinesPlayerCount {
      Dos(2),
      Tres(3),
      Quatre(4),
      Sis(6);

      private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
      /**
       * Not final, and setNum changes it for the single shared constant.
       */
      private int num;

      private XinesPlayerCount(int num) {
         this.num = num;
      }

      public static EnumEntries getEntries() {
         return entries;
      }

      public final int getNum() {
         return this.num;
      }

      public final void setNum(int num) {
         this.num = num;
      }
   }
}
