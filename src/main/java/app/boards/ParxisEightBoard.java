/*
 * Eight-player Parchís board. It reuses the six-player board's behaviour and adds two players,
 * light blue and dark green. Their colours and setups are built once in the static block and are
 * exposed through static getters and through the Companion accessors. getPlayers lists all eight
 * players, and the remaining overrides give this board's id and image resources.
 */
package app.boards;

import app.boardgames.resources.BoardImage;
import app.boardgames.resources.BoardName;
import app.boardgames.resources.BoardSprite;
import app.boardgames.resources.PieceImage;
import app.boardgames.resources.PlayerName;
import app.result.ColorPacker;
import cat.minkusoft.jocstauler.model.controlador.PlayerType;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ParxisEightBoard extends ParxisSixGame {

   /**
    * Delegates to the static getters below, so both access paths return the same values.
    */
   public static final ParxisEightAccessors Companion = new ParxisEightAccessors(null);
   /**
    * Packed RGB from ColorPacker, reused as the first entry of the light blue player's colour
    * array.
    */
   private static final int lightBluePlayerColor;
   private static final int darkGreenPlayerColor;
   private static PlayerSetup lightBluePlayer;
   private static PlayerSetup darkGreenPlayer;

   static {
      // Colours are packed with the shared ColorPacker before the setups are built, because the
      // setups embed them.
      ColorPacker packer = ColorPacker.INSTANCE;
      lightBluePlayerColor = packer.packRgb(7, 253, 255);
      darkGreenPlayerColor = packer.packRgb(44, 99, 15);
      // The mask 128 leaves the last flag at its default value.
      lightBluePlayer = new PlayerSetup(PlayerName.light_blue_player_name, new int[]{lightBluePlayerColor, 1683368}, PieceImage.fitxa_blaucl_gran, PieceImage.fitxa_blaucl_spinner, PieceImage.fitxa_blaucl_spinner_on, PlayerType.TYPE_IA1, packer.packRgb(32, 226, 216), false, 128, null);
      // The second colour in the array and the separate colour argument use the same packed RGB
      // (44, 60, 15).
      darkGreenPlayer = new PlayerSetup(PlayerName.dark_green_player_name, new int[]{darkGreenPlayerColor, packer.packRgb(44, 60, 15)}, PieceImage.fitxa_verdfosc_gran, PieceImage.fitxa_verdfosc_spinner, PieceImage.fitxa_verdfosc_spinner_on, PlayerType.TYPE_IA1, packer.packRgb(44, 60, 15), false, 128, null);
   }

   public static final int getDarkGreenColor() {
      return darkGreenPlayerColor;
   }

   public static final PlayerSetup getLightBluePlayer() {
      return lightBluePlayer;
   }

   public static final PlayerSetup getDarkGreenPlayer() {
      return darkGreenPlayer;
   }

   public static final int getLightBlueColor() {
      return lightBluePlayerColor;
   }

   public ParxisEightBoard(AvailabilityProvider jocsDisponibles) {
      super(jocsDisponibles);
   }

   @Override
   public PlayerSetup[] getPlayers() {
      // Order: the four base players from ParxisGame, the two added by ParxisSixGame, then the two
      // defined here. A new array is returned on each call.
      return new PlayerSetup[]{ParxisGame.Companion.getPlayerYellow(), ParxisGame.Companion.getPlayerBlue(), ParxisGame.Companion.getPlayerRed(), ParxisGame.Companion.getPlayerGreen(), ParxisSixGame.Companion.getOrangePlayer(), ParxisSixGame.Companion.getVioletPlayer(), lightBluePlayer, darkGreenPlayer};
   }

   @Override
   public String getBoardId() {
      return "tauler_parxis_8";
   }

   @Override
   public BoardImage getBoardType() {
      return BoardImage.tauler_parxis8;
   }

   @Override
   public BoardName getBoardNameId() {
      return BoardName.parchis_8_board_name;
   }

   @Override
   public BoardSprite getBoardResId() {
      return BoardSprite.tauler_parxis_8;
   }

   /**
    * Companion-style accessors that just forward to the static getters, adding no state of their
    * own.
    */
   public static final class ParxisEightAccessors {
      private ParxisEightAccessors() {
      }

      public final int darkGreenColor() {
         return ParxisEightBoard.getDarkGreenColor();
      }

      public final PlayerSetup lightBluePlayer() {
         return ParxisEightBoard.getLightBluePlayer();
      }

      public final PlayerSetup darkGreenPlayer() {
         return ParxisEightBoard.getDarkGreenPlayer();
      }

      public final int lightBlueColor() {
         return ParxisEightBoard.getLightBlueColor();
      }

      /**
       * Public constructor whose marker argument is ignored. It only delegates to the private
       * constructor.
       */
      public ParxisEightAccessors(DefaultConstructorMarker marker) {
         this();
      }
   }
}
