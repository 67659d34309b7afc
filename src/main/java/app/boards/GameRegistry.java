/*
 * Builds, filters, caches and searches the list of game selectors, and resolves boards by id. A
 * provider must be passed to setAvailableGames before any lookup, because every selector is built
 * with it. getAllGames fills a shared cache of playable games on first use. getOrderedGames
 * rearranges that list into two more caches, and once those exist getAllGames returns the ordered
 * list instead. The lookup methods all walk whatever list getAllGames returns, so every lookup
 * after the first ordering sees only the ordered games.
 */
package app.boards;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class GameRegistry {

   public static final GameRegistry INSTANCE = new GameRegistry();
   /**
    * Passed to every selector built in getAllGames and in the fallbacks. It must be set first, or
    * the checkNotNull calls fail.
    */
   private static AvailabilityProvider availableGames;
   /**
    * Games in the order given to the first getOrderedGames call. Once it is set, getAllGames
    * returns it ahead of cachedPlayable.
    */
   private static List cachedGames;
   /**
    * The enabled subset of cachedGames, in the same order.
    */
   private static List cachedAvailable;
   /**
    * Playable games in the order they are built below. Null until the first getAllGames call.
    */
   private static ArrayList cachedPlayable;

   /**
    * Returns the first cache that is set: cachedGames, then cachedPlayable. Only when neither is
    * set does it build the twelve selectors and keep the playable ones. Later calls reuse the same
    * instances, so nothing is rebuilt.
    */
   private static final List getAllGames() {
      // cachedGames wins once getOrderedGames has run, so the later lookups only see games named
      // in the order array.
      List games = cachedGames;
      if (games != null) {
         Intrinsics.checkNotNull(games);
         return games;
      }

      ArrayList playable = cachedPlayable;
      if (playable != null) {
         Intrinsics.checkNotNull(playable);
         return playable;
      }

      // Every selector gets the same provider. The order of these adds is the order of
      // cachedPlayable.
      ArrayList list = new ArrayList();
      Intrinsics.checkNotNull(availableGames);
      list.add(new ParxisGame2(availableGames));
      Intrinsics.checkNotNull(availableGames);
      list.add(new Parchis2Game(availableGames));
      Intrinsics.checkNotNull(availableGames);
      list.add(new SnakesGame(availableGames));
      Intrinsics.checkNotNull(availableGames);
      list.add(new BackgammonGame(availableGames));
      Intrinsics.checkNotNull(availableGames);
      list.add(new BarricadeGame(availableGames));
      Intrinsics.checkNotNull(availableGames);
      list.add(new ReversiGame(availableGames));
      Intrinsics.checkNotNull(availableGames);
      list.add(new GooseGame(availableGames));
      Intrinsics.checkNotNull(availableGames);
      list.add(new XinesGame(availableGames));
      Intrinsics.checkNotNull(availableGames);
      list.add(new DamesGame(availableGames));
      Intrinsics.checkNotNull(availableGames);
      list.add(new FourInARowBoardSelector(availableGames));
      Intrinsics.checkNotNull(availableGames);
      list.add(new LudoGame(availableGames));
      Intrinsics.checkNotNull(availableGames);
      list.add(new NineMenMorrisGame(availableGames));
      // Only games that can be played are kept.
      cachedPlayable = new ArrayList();

      // A game whose isPlayable is false is dropped here. No lookup can find it or its boards.
      for (BoardSelector game : (ArrayList<BoardSelector>) list) {
         if (game.isPlayable()) {
            ArrayList playableGames = cachedPlayable;
            Intrinsics.checkNotNull(playableGames);
            playableGames.add(game);
         }
      }

      ArrayList result = cachedPlayable;
      Intrinsics.checkNotNull(result);
      return result;
   }

   /**
    * Reports whether findBoard finds the id. It swallows only BoardNotFoundException, so any other
    * exception still propagates.
    */
   public static final boolean isBoardValid(String idBoard) {
      boolean valid = false;

      try {
         findBoard(idBoard);
         valid = true;
      } catch (BoardNotFoundException e) {
         // unknown board: not valid
      }

      return valid;
   }

   /**
    * Returns the first game whose XML id matches. With no match, including a null or unknown name,
    * it returns a new ParxisGame2 that is not the cached instance.
    */
   public static final BoardSelector findGameByXml(String nomXml) {
      for (BoardSelector game : (List<BoardSelector>) getAllGames()) {
         if (Intrinsics.areEqual(game.getXmlId(), nomXml)) {
            return game;
         }
      }

      // Fallback: a fresh Parchís selector built with the current provider.
      Intrinsics.checkNotNull(availableGames);
      return new ParxisGame2(availableGames);
   }

   /**
    * Returns the game that owns a board with the given id by scanning each game's boards. With no
    * match it falls back to a new ParxisGame2, as findGameByXml does.
    */
   public static final BoardSelector findGameByBoardId(String idTauler) {
      for (BoardSelector game : (List<BoardSelector>) getAllGames()) {
         for (BoardGame board : (List<BoardGame>) game.getBoards()) {
            if (Intrinsics.areEqual(board.getBoardId(), idTauler)) {
               return game;
            }
         }
      }

      Intrinsics.checkNotNull(availableGames);
      return new ParxisGame2(availableGames);
   }

   /**
    * Same scan as findBoardByBoardId, but returns the board itself and throws when no board
    * matches. It is synchronized, while the other lookups here are not.
    */
   public static final synchronized BoardGame findBoard(String idBoard) throws GameRegistry.BoardNotFoundException {
      for (BoardSelector game : (List<BoardSelector>) getAllGames()) {
         for (BoardGame board : (List<BoardGame>) game.getBoards()) {
            if (Intrinsics.areEqual(board.getBoardId(), idBoard)) {
               return board;
            }
         }
      }

      // The message wraps the id in dashes. For example, "x" gives "tauler: -x-".
      throw new GameRegistry.BoardNotFoundException("tauler: -" + idBoard + "-");
   }

   /**
    * Builds cachedGames and cachedAvailable only once, and ordre is read only then. Later calls
    * ignore ordre and only choose between the two cached lists with onlyAvailable.
    */
   public static final List getOrderedGames(boolean onlyAvailable, String[] ordre) {
      // The rebuild runs if either cache is missing. Both are then replaced together.
      if (cachedGames == null || cachedAvailable == null) {
         List games = getAllGames();
         cachedGames = new ArrayList();
         cachedAvailable = new ArrayList();

         // Games come out in ordre's order. A game whose XML id is not in ordre is left out, and
         // an id listed twice adds its game twice.
         for (String xml : ordre) {
            for (BoardSelector game : (List<BoardSelector>) games) {
               if (!Intrinsics.areEqual(game.getXmlId(), xml)) {
                  continue;
               }

               List ordered = cachedGames;
               Intrinsics.checkNotNull(ordered);
               ordered.add(game);
               // isEnabled decides membership in the available list only. Disabled games still go
               // into cachedGames.
               if (game.isEnabled()) {
                  List available = cachedAvailable;
                  Intrinsics.checkNotNull(available);
                  available.add(game);
               }
               // Stops at the first matching game for this id, so duplicate XML ids among the
               // games cannot both be added.
               break;
            }
         }
      }

      // For example, onlyAvailable = true returns the enabled subset built above.
      List result = onlyAvailable ? cachedAvailable : cachedGames;
      Intrinsics.checkNotNull(result);
      return result;
   }

   /**
    * Does not clear any cache. Selectors already built keep the provider they were created with.
    */
   public static final void setAvailableGames(AvailabilityProvider jocsDisponibles) {
      availableGames = jocsDisponibles;
   }

   private GameRegistry() {
   }

   /**
    * Checked exception thrown by findBoard. isBoardValid turns it into false.
    */
   public static final class BoardNotFoundException extends Exception {
      public BoardNotFoundException(String name) {
         super(name);
      }
   }
}
