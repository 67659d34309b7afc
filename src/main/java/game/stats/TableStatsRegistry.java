/*
 * Stores TableStats by table id and combines them at three scopes: one table, every board of a
 * game looked up by its xml id in GameRegistry, and every stored table. A missing table
 * contributes an empty map, 0 or Long.MAX_VALUE, so sums and minima pass over it. Face maps are
 * merged into a new map by adding counts key by key. Rates divide doubles by the days since the
 * earliest start.
 */
package game.stats;

import java.util.HashMap;

import app.boards.BoardGame;
import app.boards.GameRegistry;

import app.result.SystemUtils;

public final class TableStatsRegistry {

    /**
     * Keyed by getTableId; adding a TableStats with an id already present replaces the stored one.
     */
    private final HashMap<String, TableStats> tables = new HashMap<>();

    public final void addTable(TableStats et){
        this.tables.put(et.getTableId(), et);
    }

    /**
     * Sums per-face dice counts over the game's boards into a new map, so the stored table maps
     * stay unchanged.
     */
    public final HashMap<Integer, Integer> getDiceFacesByGame(String idJoc){
        HashMap<Integer, Integer> faces = new HashMap<>();
        var cg = GameRegistry.INSTANCE.findGameByXml(idJoc);
        for (BoardGame g : cg.getBoards()){
            var ts = this.getDiceFacesByTable(g.getBoardId());
            mergeCounts(faces, ts);
        }
        return faces;
    }

    public final HashMap<Integer, Integer> getDiceFacesByTable(String idTauler){
        var ts = tables.get(idTauler);
        // A stored table's own live map, or a new empty map when the id is unknown.
        return ts == null ? new HashMap<>() : ts.getDiceFaces();
    }

    public final HashMap<Integer, Integer> getAllDiceFaces(){
        HashMap<Integer, Integer> faces = new HashMap<>();
        for (TableStats et : this.tables.values()){
            var ts = et.getDiceFaces();
            mergeCounts(faces, ts);
        }
        return faces;
    }

    /**
     * Stays Long.MAX_VALUE when none of the game's boards has a recorded start.
     */
    public final long getEarliestStartByGame(String idJoc){
        long earliestStart = Long.MAX_VALUE;
        var cg = GameRegistry.INSTANCE.findGameByXml(idJoc);
        for (BoardGame g : cg.getBoards()){
            earliestStart = Math.min(earliestStart, getEarliestStartByTable(g.getBoardId()));
        }
        return earliestStart;
    }

    public final long getEarliestStartByTable(String idTauler){
        var ts = this.tables.get(idTauler);
        return ts != null ? ts.getEarliestStart() : Long.MAX_VALUE;
    }

    /**
     * Long.MAX_VALUE when the registry is empty or no table has a start time.
     */
    public final long getEarliestStart(){
        long earliestStart = Long.MAX_VALUE;
        for (TableStats et : this.tables.values()){
            earliestStart = Math.min(earliestStart, et.getEarliestStart());
        }
        return earliestStart;
    }

    public final HashMap<Integer, Integer> getCaptureFacesByGame(String idJoc){
        HashMap<Integer, Integer> faces = new HashMap<>();
        var cg = GameRegistry.INSTANCE.findGameByXml(idJoc);
        for (BoardGame g : cg.getBoards()){
            var ts = this.getCaptureFacesByTable(g.getBoardId());
            mergeCounts(faces, ts);
        }
        return faces;
    }

    public final HashMap<Integer, Integer> getCaptureFacesByTable(String idTauler){
        var ts = tables.get(idTauler);
        return ts == null ? new HashMap<>() : ts.getCaptureFaces();
    }

    /**
     * Same merge as getAllDiceFaces, applied to the capture face maps.
     */
    public final HashMap<Integer, Integer> getAllCaptureFaces(){
        HashMap<Integer, Integer> faces = new HashMap<>();
        for (TableStats et : this.tables.values()){
            var ts = et.getCaptureFaces();
            mergeCounts(faces, ts);
        }
        return faces;
    }

    /**
     * A board with no stored table adds 0.
     */
    public final int getRollsByGame(String idJoc){
        int rolls = 0;
        var cg = GameRegistry.INSTANCE.findGameByXml(idJoc);
        for (BoardGame g : cg.getBoards()){
            rolls += this.getRollsByTable(g.getBoardId());
        }
        return rolls;
    }

    public final int getRollsByTable(String idTauler){
        var ts = tables.get(idTauler);
        return ts != null ? ts.getRolls() : 0;
    }

    public final int getAllRolls(){
        int rolls = 0;
        for (TableStats et : this.tables.values()) {
            rolls += et.getRolls();
        }
        return rolls;
    }

    public final int getDoublesByGame(String idJoc){
        int doubles = 0;
        var cg = GameRegistry.INSTANCE.findGameByXml(idJoc);
        for (BoardGame g : cg.getBoards()){
            doubles += this.getDoublesByTable(g.getBoardId());
        }
        return doubles;
    }

    public final int getDoublesByTable(String idTauler){
        var ts = tables.get(idTauler);
        return ts != null ? ts.getDoubles() : 0;
    }

    public final int getAllDoubles(){
        int doubles = 0;
        for (TableStats et : this.tables.values()) {
            doubles += et.getDoubles();
        }
        return doubles;
    }

    public final int getCapturesByGame(String idJoc){
        int captures = 0;
        var cg = GameRegistry.INSTANCE.findGameByXml(idJoc);
        for (BoardGame g : cg.getBoards()){
            captures += this.getCapturesByTable(g.getBoardId());
        }
        return captures;
    }

    public final int getCapturesByTable(String idTauler){
        var ts = tables.get(idTauler);
        return ts != null ? ts.getCaptures() : 0;
    }

    public final int getAllCaptures(){
        int captures = 0;
        for (TableStats et : this.tables.values()) {
            captures += et.getCaptures();
        }
        return captures;
    }

    private float ratePerDay(long earliestStart, int doubles) {
        // Counts whole elapsed days plus one, so a start 36 hours ago gives 2 days. With 10
        // doubles that is 5.0 per day.
        int days = (int) ((SystemUtils.currentTimeMillis() - earliestStart) / 86400000) + 1;
        // Returns 0 when days is not positive, when no start was recorded (Long.MAX_VALUE), or
        // when there are no doubles.
        if (days <= 0 || earliestStart == Long.MAX_VALUE || doubles == 0) return 0f;
        return (float) doubles / days;
    }

    /**
     * Pairs the game's earliest start with the game's total doubles.
     */
    public final float getRatePerDayByGame(String idJoc){
        return ratePerDay(getEarliestStartByGame(idJoc), getDoublesByGame(idJoc));
    }

    public final float getRatePerDayByTable(String idTauler){
        return ratePerDay(getEarliestStartByTable(idTauler), getDoublesByTable(idTauler));
    }

    public final float getRatePerDay(){
        return ratePerDay(getEarliestStart(), getAllDoubles());
    }

    /**
     * Adds every source entry into target; target is changed in place and source is only read.
     */
    private void mergeCounts(HashMap<Integer,Integer> target, HashMap<Integer,Integer> source){
        for (int k : source.keySet()){
            addCount(target, k, source.get(k));
        }
    }
    /**
     * A null count is treated as 0 and added to any existing value. For example, target {6:2} plus
     * a source entry 6→3 gives 6:5.
     */
    private void addCount(HashMap<Integer, Integer> faces, int f, Integer count) {
        count = count != null ? count : 0;
        count += faces.getOrDefault(f, 0);
        faces.put(f, count);
    }

}
