/*
 * Collects per-player counters and a timeline of turn records for one board, and receives dice
 * rolls as an IDausTiratsListener. The constructor creates one PlayerTally per player, keyed by
 * Jugador.getTorn(). Mutators ignore ids outside that map, and the getters return 0 for them,
 * except getPlayerStats. begin seeds the timeline. onTurnChanged, pauseTimer, refresh and finish
 * snapshot the last record. onTurnChanged also opens a new record each time play returns to
 * getTornPrimer. Play time adds up the spans between begin or resumeTimer and pauseTimer.
 */
package game.stats;

import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Tauler;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.IDausTiratsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.result.SystemUtils;

public final class GameStats implements IDausTiratsListener {

   // ── Contadors per jugador ─────────────────────

   public final class DiceCounts {
      /**
       * Maps each die value to the number of times it was rolled. Getters hand out this map
       * itself, so callers see later updates.
       */
      private HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();

      /**
       * Adds one per value in the array, so rolling [3,3] adds 2 to face 3.
       */
      public void recordDaus(int[] daus) {
         for (int dau : daus) {
            if (!counts.containsKey(dau)) {
               counts.put(dau, 1);
            } else {
               counts.put(dau, counts.get(dau) + 1);
            }
         }
      }

      public HashMap<Integer, Integer> getCounts() {
         return counts;
      }

      public void setCount(int dau, int count) {
         counts.put(dau, count);
      }
   }

   // ── Estadística del jugador ─────────────────────

   public final class PlayerTally {
      // ── Comptadors de daus llançades ─────────────────────
      private final DiceCounts diceCounts = new DiceCounts();

      public DiceCounts getDiceCounts() {
         return diceCounts;
      }

      // ── Captures fetes ───────────────────────────────────
      private int captures;

      public int getCaptures(){
         return captures;
      }

      // ── Torns jugats ─────────────────────────────────────
      private int turns;

      public int getTurns(){
         return turns;
      }

      // ── Dobles ────────────────────────────────────────────
      private int doubles;

      public int getDoubles(){
         return doubles;
      }

      // Suma acumulada
      private int sum;

      public int getSum(){
         return sum;
      }

      public void setCaptures(int captures) {
         this.captures = captures;
      }

      public void setTurns(int turns) {
         this.turns = turns;
      }

      public void setDoubles(int doubles) {
         this.doubles = doubles;
      }

      public void setSum(int sum) {
         this.sum = sum;
      }
   }

   // ── Taulell ──────────────────────────────────────────────
   private Tauler tauler;

   // ── Temps ─────────────────────────────────────────────────
   // Milisegons acumulats fins a aquest moment
   private long playTime;
   // Milisegons quan es va engegar el cronòmetre; 0 = cronòmetre pausat
   private long turnStart;

   /**
    * Created once in the constructor; the set of keys never changes afterwards.
    */
   private final HashMap<Integer, PlayerTally> playerStats;

   /**
    * Unlike the other getters, throws for an id that has no tally instead of returning a default.
    */
   public final PlayerTally getPlayerStats(int jugadorId) {
      PlayerTally p = playerStats.get(jugadorId);
      if (p == null) throw new NullPointerException();
      return p;
   }

   public final HashMap<Integer, PlayerTally> getPlayerStatsMap(){
      return playerStats;
   }

   /**
    * An unknown player id reads as 0, the same as in getCaptures, getTurnCount and getDoubles.
    */
   public final int getSum(int jugadorId){
      return playerStats.get(jugadorId) != null ?
              playerStats.get(jugadorId).getSum() : 0;
   }

   public final int getCaptures(int jugadorId){
      return playerStats.get(jugadorId) != null ?
              playerStats.get(jugadorId).getCaptures() : 0;
   }

   public final int getTurnCount(int jugadorId){
      return playerStats.get(jugadorId) != null ?
              playerStats.get(jugadorId).getTurns() : 0;
   }

   // ── Registre de torns (línia de temps) ───────────────────

   public final class TurnRecord {

      /**
       * Player id to the value from quantesFalten, captured when the record was last snapshotted.
       */
      private HashMap<Integer, Integer> remaining = new HashMap<Integer, Integer>();
      private long timestamp;

      /**
       * Keeps the caller's map itself, so a later snapshot writes into that same map.
       */
      public TurnRecord(long timestamp, HashMap<Integer, Integer> quantesFalten) {
         this.timestamp = timestamp;
         remaining = quantesFalten;
      }

      public TurnRecord(long timestamp) {
         this.timestamp = timestamp;
      }

      /**
       * Overwrites each player's value with the controller's current count. A player id with no
       * Jugador keeps its earlier value, if any.
       */
      public void snapshot(Tauler tauler){
         for (int jId : tauler.getJugadorsTorns()) {
            var jugP = tauler.getJugador(jId);
            if (jugP == null) continue;
            this.remaining.put(jId, tauler.getControlador().quantesFalten(jugP));
         }
      }

      public long getTimestamp() {
         return timestamp;
      }

      /**
       * A player never snapshotted into this record reads as 0.
       */
      public int getRemaining(int jugadorId) {
         return !remaining.containsKey(jugadorId) ? 0 : remaining.get(jugadorId);
      }
   }

   private List<TurnRecord> turns;

   /**
    * Returns the same live list as getTurns.
    */
   public final List<TurnRecord> getTurnHistory(){
      return turns;
   }

   public final List<TurnRecord> getTurns() {
      return turns;
   }
   /**
    * Counts the faces of each roll for the player whose turn it is; an unknown id is ignored.
    */
   @Override
   public void dausTirats(int jugadorId, int[] daus) {
      var p = playerStats.get(jugadorId);
      if (p != null){
         p.getDiceCounts().recordDaus(daus);
      }
   }

   /**
    * Replaces the stored count for one face rather than adding to it.
    */
   public final void setDiceCount(int jugadorId, int dau, int count) {
      var p = playerStats.get(jugadorId);
      if (p != null){
         p.getDiceCounts().setCount(dau, count);
      }
   }

   public final void addSum(int jugadorId, int sum){
      var p = playerStats.get(jugadorId);
      if (p != null){
         p.setSum(p.getSum() + sum);
      }
   }

   @Override
   public void beforeDausTirats(Controlador controlador, int jugadorId) {
   }

   /**
    * Appends a record using the given map as its remaining counts, without taking a snapshot.
    */
   public final void addTurn(long timestamp, HashMap<Integer, Integer> quantesFaltenJugador) {
      TurnRecord turn = new TurnRecord(timestamp, quantesFaltenJugador);
      this.turns.add(turn);
   }

   /**
    * Returns the player's live count map, or a new empty map for an unknown id; writes to that
    * empty map are not kept.
    */
   public final HashMap<Integer, Integer> getDiceCounts(int jugadorId) {
      var p = playerStats.get(jugadorId);
      return p != null ? p.getDiceCounts().getCounts() : new HashMap<>();
   }

   public final long getPlayTime(){
      return playTime;
   }

   public final int getDoubles(int jugadorId){
      return playerStats.get(jugadorId) != null ?
              playerStats.get(jugadorId).getDoubles() : 0;
   }

   public final Tauler getTauler(){
      return tauler;
   }

   /**
    * Snapshots before appending, so the closing record holds the board as the round ended and the
    * new record starts empty.
    */
   public final void onTurnChanged(int jugadorId) {
      updateLastTurn();
      if (jugadorId == tauler.getControlador().getTornPrimer())
         turns.add(new TurnRecord(SystemUtils.currentTimeMillis()));
   }

   /**
    * A turnStart of 0 makes a second pause add nothing. For example, resuming at 1000 and pausing
    * at 4000 adds 3000 ms.
    */
   public final void pauseTimer() {
      updateLastTurn();
      // Incorporem el temps del tram anterior i aturem el cronòmetre
      if (turnStart != 0) {
         playTime += SystemUtils.currentTimeMillis() - turnStart;
         turnStart = 0;
      }
   }

   public final void finish() {
      refresh();
      pauseTimer();
   }

   /**
    * Starts a new timed span from now; calling it while the timer runs restarts the span.
    */
   public final void resumeTimer() {
      this.turnStart = SystemUtils.currentTimeMillis();
   }

   public final void onPlayerChanged(int jugadorId) {
   }

   /**
    * Adds a turn to the player whose turn ended. When a different, non-negative starting id is
    * given, adds a capture to that player.
    */
   public final void recordTurnChange(int jugadorIdFi, int jugadorIdInici) {
      var p = playerStats.get(jugadorIdFi);
      if (p != null){
         p.setTurns(playerStats.get(jugadorIdFi).getTurns() + 1);
      }
      if (jugadorIdFi != jugadorIdInici && jugadorIdInici >= 0){
         p = playerStats.get(jugadorIdInici);
         if (p != null){
            p.setCaptures(playerStats.get(jugadorIdInici).getCaptures() + 1);
         }
      }
   }

   public final void recordDouble(int jugadorId) {
      var p = playerStats.get(jugadorId);
      if (p != null){
         p.setDoubles(playerStats.get(jugadorId).getDoubles() + 1);
      }
   }

   public final void setPlayTime(long playTime) {
      this.playTime = playTime;
   }

   public final void setTauler(Tauler tauler) {
      this.tauler = tauler;
   }

   /**
    * Does nothing while the timeline is empty.
    */
   private void updateLastTurn(){
      if (turns != null && !turns.isEmpty())
         turns.get(turns.size() -1).snapshot(tauler);
   }

   public final void refresh() {
      updateLastTurn();
   }

   /**
    * Seeds the timeline only when it is empty: the first record is snapshotted as the starting
    * state, and the second is left open for the current round. When records already exist, only
    * the timer restarts.
    */
   public final void begin(){
      turnStart = SystemUtils.currentTimeMillis();
      if (turns.isEmpty()) {
         turns.add(new TurnRecord(SystemUtils.currentTimeMillis()));
         updateLastTurn();
         turns.add(new TurnRecord(SystemUtils.currentTimeMillis()));
      }
   }

   /**
    * Players that share a getTorn() value share one tally, because the later put replaces the
    * earlier one.
    */
   public GameStats(Tauler tauler) {
      this.tauler = tauler;
      playerStats = new HashMap<>();
      for (Jugador j : this.tauler.getJugadorsCollection()) {
         PlayerTally p = new PlayerTally();
         playerStats.put(j.getTorn(), p);
      }
      turns = new ArrayList<>();
   }
}
