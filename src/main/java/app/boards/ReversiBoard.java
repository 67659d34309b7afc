/*
 * Reversi board built on the Backgammon board, with its own two players, controller, token sprites
 * and resources. The two player setups are created once in the static block and shared by every
 * instance. getPlayers puts black first, so the human-controlled black player is listed before the
 * AI-controlled white one. The empty Companion only provides a static holder.
 */
package app.boards;

import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;
import app.boardgames.resources.GameName;
import app.boardgames.resources.HelpText;
import app.boardgames.resources.PieceImage;
import app.boardgames.resources.PieceSprite;
import app.boardgames.resources.PlayerName;
import app.result.ColorPacker;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.ControladorReversi;
import cat.minkusoft.jocstauler.model.controlador.PlayerType;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class ReversiBoard extends BackgammonBoard {

   public static final ReversiBoardCompanion Companion = new ReversiBoardCompanion(null);
   /**
    * White player, AI-controlled. It uses the constructor without the mask argument, with its last
    * flag set to true.
    */
   private static final PlayerSetup whitePlayer2;
   /**
    * Black player, human-controlled, with its last flag set to false.
    */
   private static final PlayerSetup blackPlayer2;

   static {
      // The main colour and the separate colour argument are both packed from (254, 254, 254). The
      // second array entry is a greyer (185, 185, 185).
      whitePlayer2 = new PlayerSetup(PlayerName.white_player_name, new int[]{ColorPacker.INSTANCE.packRgb(254, 254, 254), ColorPacker.INSTANCE.packRgb(185, 185, 185)}, PieceImage.fitxa_blanca_gran, PieceImage.fitxa_blanc_spinner, PieceImage.fitxa_blanc_spinner_on, PlayerType.TYPE_IA1, ColorPacker.INSTANCE.packRgb(254, 254, 254), true);
      // The mask 128 leaves the last flag at its default value.
      blackPlayer2 = new PlayerSetup(PlayerName.black_player_name, new int[]{ColorPacker.INSTANCE.packRgb(85, 85, 85), ColorPacker.INSTANCE.packRgb(1, 1, 1)}, PieceImage.fitxa_negre_gran, PieceImage.fitxa_negre_spinner, PieceImage.fitxa_negre_spinner_on, PlayerType.TYPE_HUMAN, ColorPacker.INSTANCE.packRgb(80, 80, 80), false, 128, null);
   }

   public ReversiBoard(AvailabilityProvider jocsDisponibles) {
      super(jocsDisponibles);
   }

   @Override
   public PieceSprite[] getTokenPalette() {
      return new PieceSprite[]{PieceSprite.fitxa_reversi_bl_2, PieceSprite.fitxa_reversi_bl_3, PieceSprite.fitxa_reversi_bl_4, PieceSprite.fitxa_reversi_bl_5, PieceSprite.fitxa_reversi_bl_6};
   }

   @Override
   public PlayerSetup[] getPlayers() {
      // Black comes first in the returned array.
      return new PlayerSetup[]{blackPlayer2, whitePlayer2};
   }

   @Override
   public String getBoardId() {
      return "tauler_reversi";
   }

   @Override
   public Controlador createController() {
      return new ControladorReversi();
   }

   @Override
   public int[] getBoardColors() {
      return new int[]{16777215, 14211288};
   }

   @Override
   public int[] getIndexes(int index) {
      return new int[0];
   }

   /**
    * Active, blocked and normal states share one sprite. Only the disabled state looks different.
    */
   @Override
   public PieceSprite getActiveToken() {
      return PieceSprite.fitxa_reversi_bl_normal;
   }

   @Override
   public PieceSprite getBlockedToken() {
      return PieceSprite.fitxa_reversi_bl_normal;
   }

   @Override
   public PieceSprite getDisabledToken() {
      return PieceSprite.fitxa_reversi_bl_desactiva;
   }

   @Override
   public PieceSprite getNormalToken() {
      return PieceSprite.fitxa_reversi_bl_normal;
   }

   @Override
   public int getMinDice() {
      return 0;
   }

   @Override
   public BoardImage getBoardType() {
      return BoardImage.tauler_reversi;
   }

   @Override
   public int getHeight() {
      return 900;
   }

   @Override
   public HelpText getHelpId() {
      return HelpText.help_reversi;
   }

   @Override
   public GameName getGameNameId() {
      return GameName.reversi_game_name;
   }

   @Override
   public BoardName getBoardNameId() {
      return BoardName.reversi_game_name;
   }

   @Override
   public BoardSprite getBoardResId() {
      return BoardSprite.tauler_reversi;
   }

   /**
    * Holds nothing. It exists so ReversiBoard.Companion has a value.
    */
   public static final class ReversiBoardCompanion {
      private ReversiBoardCompanion() {
      }

      public ReversiBoardCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
