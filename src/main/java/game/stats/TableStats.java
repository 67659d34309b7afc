/*
 * Holds the aggregated counters of one table: earliest start time, capture and dice face counts,
 * rolls, doubles and captures. The getters return the face maps themselves, so putCaptureFace and
 * putDiceFace change the maps that callers already hold. earliestStart starts at Long.MAX_VALUE,
 * meaning no start recorded, so TableStatsRegistry's minimum over tables passes over it.
 */
package game.stats;

import java.util.HashMap;

public final class TableStats {
    private final String tableId;
    private long earliestStart;
    /**
     * Face value to count for captures; entries are set whole by putCaptureFace and never added to
     * here.
     */
    private final HashMap<Integer, Integer> captureFaces;
    private final HashMap<Integer, Integer> diceFaces;
    private int rolls;
    private int doubles;

    public final HashMap<Integer, Integer> getDiceFaces(){
        return this.diceFaces;
    }

    public final void putDiceFace(int f, int count){
        this.diceFaces.put(f, count);
    }

    public final String getTableId(){
        return this.tableId;
    }

    public final long getEarliestStart(){
        return this.earliestStart;
    }

    public final HashMap<Integer, Integer> getCaptureFaces(){
        return this.captureFaces;
    }

    public final void putCaptureFace(int f, int count){
        this.captureFaces.put(f, count);
    }

    public final int getRolls(){
        return this.rolls;
    }

    public final int getDoubles(){
        return this.doubles;
    }

    private int captures;

    public final int getCaptures(){
        return this.captures;
    }

    public final void setEarliestStart(long l){
        this.earliestStart = l;
    }

    public final void setCaptures(int c){
        this.captures = c;
    }

    public final void setRolls(int c){
        this.rolls = c;
    }

    public final void setDoubles(int c){
        this.doubles = c;
    }

    public TableStats(String idTauler) {
        this.tableId = idTauler;
        // Long.MAX_VALUE stands for no start time until setEarliestStart is called.
        earliestStart = Long.MAX_VALUE;
        captureFaces = new HashMap<>();
        diceFaces = new HashMap<>();
    }
}
