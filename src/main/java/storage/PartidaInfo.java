/*
 * Plain holder for one saved game's row, filled once through the constructor. Every field is final
 * except played, which a list sets afterwards. getIdTauler returns nomTauler and isFinished
 * returns acabada.
 */
package storage;

/**
 * One saved game as the partides table lists it: its board, row id, the challenge it belongs to
 * (if any), how far its turns were replayed, whether it has finished and its online match id.
 */
public class PartidaInfo {
    public final String nomTauler;
    public final long id;
    /**
     * The constructor checks nothing, so idChallenge and idGooglePlayGameServices may hold null.
     */
    public final String idChallenge;
    public final int reproducedUpToPlayerTurn;
    public final boolean acabada;
    public final String idGooglePlayGameServices;
    /** Set by the challenge list once the challenge has been played. */
    public boolean played;

    public PartidaInfo(String nomTauler, long id, String idChallenge, int reproducedUpToPlayerTurn, boolean acabada, String idGooglePlayGameServices) {
        this.nomTauler = nomTauler;
        this.id = id;
        this.idChallenge = idChallenge;
        this.reproducedUpToPlayerTurn = reproducedUpToPlayerTurn;
        this.acabada = acabada;
        this.idGooglePlayGameServices = idGooglePlayGameServices;
    }

    public String getIdTauler() {
        return nomTauler;
    }

    public boolean isFinished() {
        return acabada;
    }
}
