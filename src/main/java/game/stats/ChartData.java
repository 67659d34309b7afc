/*
 * Turns a GameStats into arrays and lists shaped for charts: player colours and turn ids, x-axis
 * turn indices, dice-face frequencies and percent-done series. Nothing is cached, so every call
 * reads the stats, its board and the board's controller afresh and reflects the current game. The
 * per-player lists follow the order of getJugadorsTorns, which is also the order of
 * getPlayerTurnIds. getDiceFrequencyChart uses getDiceFaces for its columns, so the face columns
 * line up with those values.
 */
package game.stats;

import cat.minkusoft.jocstauler.model.Jugador;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChartData {
   private final GameStats stats;

   /**
    * Fills the array in the iteration order of getJugadorsCollection, one colour per player.
    */
   public final int[] getPlayerColors(){
      int[] colors = new int[stats.getTauler().getJugadorsCollection().size()];
      Iterator<Jugador> it = stats.getTauler().getJugadorsCollection().iterator();
      int i = 0;
      while (it.hasNext()) {
         colors[i] = it.next().getColor();
         i++;
      }
      return colors;
   }

   // Nom genèric per a cada jugador
   public final String[] getPlayerNames(){
      int n = stats.getTauler().getJugadorsCollection().size();
      String[] names = new String[n];
      for (int i = 0; i < n; i++) {
         names[i] = "nom";
      }
      return names;
   }

   /**
    * The array is sized by the number of players but filled in the order of getJugadorsTorns.
    */
   public final int[] getPlayerTurnIds(){
      int[] ids = new int[stats.getTauler().getJugadorsCollection().size()];
      int i = 0;
      for (int jId : stats.getTauler().getJugadorsTorns()) {
         ids[i] = jId;
         i++;
      }
      return ids;
   }

   /**
    * One x value per turn record, minus one while the controller reports estaJugantElPrimer. For
    * example, 5 records during that state give 0..3.
    */
   public final double[] getTurnIndices(){
      int n = stats.getTurns().size();
      if (stats.getTauler().getControlador().estaJugantElPrimer())
         n--;
      double[] indices = new double[n];
      for (int i = 0; i < n; i++) {
         indices[i] = i;
      }
      return indices;
   }

   public final double getSum(int p){
      var s = stats.getSum(p);
      return s;
   }

   public final double getCaptures(int p){
      return stats.getCaptures(p);
   }

   public final double getTurns(int p){
      return stats.getTurnCount(p);
   }

   public final double getDoubles(int p){
      return stats.getDoubles(p);
   }

   /**
    * Builds one row per player, with one column per value from getDiceFaces. A face the player
    * never rolled counts 0. For example, counts {1:3, 6:2} give [3,0,0,0,0,2]. In a game without
    * dice each row is empty.
    */
   public final List<double[]> getDiceFrequencyChart(){
      List<double[]> freq = new ArrayList<>();
      for (int jId : stats.getTauler().getJugadorsTorns()) {
         var fs = new double[getDiceFaces().length];
         var d = getDiceFaces();
         int i = 0;
         for (double face : d){
            boolean b = stats.getDiceCounts(jId).containsKey((int)face);
            var v = b ? stats.getDiceCounts(jId).get((int)face) : 0;
            fs[i] = v;
            i++;
         }
         freq.add(fs);
      }
      return freq;
   }

   public final List<double[]> getRemainingChart(){
      List<double[]> remaining = new ArrayList<>();
      for (int jId : stats.getTauler().getJugadorsTorns()) {
         remaining.add(getRemainingPerTurn(jId));
      }
      return remaining;
   }

   /**
    * Drops the last turn record when the controller says this player has not moved in the current
    * turn. Each value left is converted to a percentage done.
    */
   private double[] getRemainingPerTurn(int jugadorId) {
      int turns = stats.getTurns().size();
      if (!this.stats.getTauler().getControlador().jugadorHaMogutEnAquestTorn(jugadorId))
         turns--;
      double[] remaining = new double[turns];
      for (int t = 0; t < remaining.length; t++) {
         remaining[t] = getPercentDone(stats.getTurns().get(t).getRemaining(jugadorId));
      }
      return remaining;
   }


   private double getPercentDone(int remaining){
      // Rounds to one decimal place. For example, 42.37 becomes rint(423.7) = 424, which divided
      // by 10 is 42.4.
      return         (float) Math.rint(10 * this.stats.getTauler().getControlador().percentatgeFet(remaining)) / 10.0;
   }

   public final double[] getDiceFaces(){
      var s = stats;
      return s.getTauler().getControlador().jocAmbDaus() ? new double[]{1,2,3,4,5,6} : new double[]{};
   }

   /**
    * Lets callers skip chart building when there are no stats or no turn records yet.
    */
   public final boolean hasTurns() {
      return stats != null && stats.getTurns() != null && !stats.getTurns().isEmpty();
   }
   public ChartData(GameStats stats){

      this.stats = stats;
   }
}
