/*
 * Saves board games (Tauler) into a local SQLite database and rebuilds them from it, through one
 * lazily created shared instance. A save rewrites a game's rows inside one transaction: its
 * players, their fitxes and daus, neutral fitxes, controller state and per-game statistics. A load
 * restores those objects onto an existing Tauler from the same rows. compileStatements creates the
 * database handle and the precompiled statements together, and it is rerun when the handle is
 * found closed, so the statements stay tied to the current handle. Challenge rows and Google Play
 * Game Services ids link games to outside ids and are used for lookups and pruning, while separate
 * board-wide tables hold global statistics updated when games start and finish.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.bridge.LogFacade;

import cat.minkusoft.jocstauler.android.BaseApp;
import cat.minkusoft.jocstauler.android.challenge.ChallengeGame;
import cat.minkusoft.jocstauler.challenge.ChallengeDbData;
import cat.minkusoft.jocstauler.challenge.ChallengeInfo;
import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.IControladorAmbDades;
import cat.minkusoft.jocstauler.model.IcasellaAmbDades;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Tauler;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.Dau;
import cat.minkusoft.jocstauler.model.controlador.PlayerType;
import cat.minkusoft.jocstauler.model.missatges.Missatge;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import game.stats.GameStats;
import game.stats.TableStats;
import game.stats.TableStatsRegistry;

import config.TaulerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds one helper and one database handle at a time. The compiled statements keep their bindings
 * between executions until they are rebound or cleared, which is why each use rebinds its
 * parameters.
 */
public class GameDatabase {

    private DatabaseHelper helper;
    private SQLiteDatabase database = null;

    /**
     * Each statement is compiled against the current handle in compileStatements. They become
     * unusable once that handle is closed, so they must never outlive a recompile.
     */
    private SQLiteStatement insertFitxaStatement;
    private SQLiteStatement insertPartidaStatement;
    private SQLiteStatement insertChallengeStatement;
    private SQLiteStatement updatePartidaStatement;
    private SQLiteStatement insertJugadorStatement;
    private SQLiteStatement insertDauStatement;
    private SQLiteStatement insertControladorStatement;
    private SQLiteStatement insertEstadistiquesPartidaStatement;
    private SQLiteStatement insertEstadistiquesJugadorStatement;
    private SQLiteStatement insertEstadistiquesDauStatement;
    private SQLiteStatement insertEstadistiquesVoltaStatement;
    private SQLiteStatement insertEstadistiquesVoltaJugadorStatement;

    /**
     * Closes any previous helper before creating a new one, so a reopen does not leave a second
     * connection behind. getWritableDatabase runs onCreate or onUpgrade when the file is missing
     * or on an older schema version. Every statement field is reassigned here, so none still
     * points at a closed handle.
     */
    private void compileStatements() {
        close();
        helper = new DatabaseHelper(BaseApp.getApp());
        database = helper.getWritableDatabase();

        insertPartidaStatement = database.compileStatement("insert into  partides (nom_tauler,acabada, online,idGooglePlayGameServices, reproducedUpToPlayerTurn) values (?,?,?,?,?)");
        insertChallengeStatement = database.compileStatement("insert into challenges (id_partida, idChallenge) values (?,?)");
        insertJugadorStatement = database.compileStatement("insert into jugadors(id_partida, tipus, torn , nom , premiMoure , premiRepetir, premiMatar , sisos , ultima_moguda) values (?,?,?,?,?,?,?,?,?)");
        insertFitxaStatement = database.compileStatement("insert into fitxes(id_partida,id_jugador, posicio, dadesCasella, dadesFitxa) values (?,?,?,?,?)");
        insertDauStatement = database.compileStatement("insert into daus(id_partida,id_jugador, num, utilitzat) values (?,?,?,?)");
        insertControladorStatement = database.compileStatement("insert into controladors(id_partida , jug_actual , torn_primer, fase, missatge, dadesControlador, dadesGuardables ) values (?,?,?,?,?,?,?)");
        updatePartidaStatement = database.compileStatement("update partides set acabada = ?, reproducedUpToPlayerTurn=?  where id = ?");
        insertEstadistiquesPartidaStatement = database.compileStatement("insert into estadistiquesPartida(id_partida,segons_confirmats) " +
                "values (?,?)");
        insertEstadistiquesJugadorStatement = database.compileStatement("insert into estadistiquesJugador(id_partida,torn,daus_passats, " +
                "fitxes_mortes,fitxes_matades,premis_repetir,posicio) " +
                "values(?,?,?,?,?,?,?)");
        insertEstadistiquesDauStatement = database.compileStatement("insert into estadistiquesDau(id_partida,id_jugador, num_dau, quantitat) " +
                "values (?,?,?,?)");
        insertEstadistiquesVoltaStatement = database.compileStatement("insert into estadistiquesVolta(id_partida, hora_segons) " +
                "values (?,?)");
        insertEstadistiquesVoltaJugadorStatement = database.compileStatement("insert into estadistiquesVoltaJugador (id_partida,id_volta, torn, quantes_falten) " +
                "values (?,?,?,?)");
    }

    /**
     * Rebuilds players, fitxes, daus, neutral fitxes and, unless lockingSystem is set, controller
     * state and statistics, all from the rows of game id. Any exception is recorded to Crashlytics
     * and turned into a false return, and the tauler may then be left partly rebuilt. The
     * loadStats argument is not read here.
     */
    private boolean loadTaulerFromDb(Tauler tauler, long id, boolean loadStats, boolean lockingSystem) {
        try {
            if (!database.isOpen())
                compileStatements();

            // The id is set before any check, so the tauler refers to this row even when the
            // lockingSystem check below returns false.
            tauler.setIdBdd(id);

            Cursor queryJugadors = database.query("jugadors", new String[]{"id", "tipus", "torn", "nom", "premiMoure", "premiRepetir", "premiMatar", "sisos", "ultima_moguda"}, "id_partida=?", new String[]{String.valueOf(id)}, null, null, null);
            Cursor queryControlador = database.query("controladors", new String[]{"jug_actual", "fase", "missatge", "dadesControlador", "dadesGuardables", "torn_primer"}, "id_partida=?", new String[]{String.valueOf(id)}, null, null, null);

            // In lockingSystem mode, a game without a controller row or without a player row is
            // rejected before any fitxa is taken off its casella.
            if (lockingSystem && ((!queryControlador.moveToFirst()) || (!queryJugadors.moveToFirst())))
                return false;

            // Only the board side is cleared here. The old Jugador objects are then replaced below
            // by new ones from nouJugador, so fitxes re-added from rows are not placed twice.
            for (Jugador jugador : tauler.getJugadorsCollection())
                for (Fitxa fitxa : jugador.getFitxes()) //esborro la posicio de les fitxes, eliminant les fitxes de les caselles
                    fitxa.getCasella().removeFitxa(fitxa);

            // Keyed by torn in row order. Two rows with the same torn would leave only the later
            // player in the map.
            LinkedHashMap<Integer, Jugador> jugadorsMap = new LinkedHashMap<>();
            if (queryJugadors.moveToFirst()) {
                do {
                    // fitxes and daus are matched by the jugadors row id that was generated when
                    // that player was inserted on save. They therefore belong only to the player
                    // row they were written with.
                    Cursor queryFitxes = database.query("fitxes", new String[]{"posicio", "dadesCasella", "dadesFitxa"}, "id_jugador = ?", new String[]{String.valueOf(queryJugadors.getInt(0))}, null, null, null);
                    Cursor queryDaus = database.query("daus", new String[]{"num, utilitzat"}, "id_jugador = ?", new String[]{String.valueOf(queryJugadors.getInt(0))}, null, null, null);
                    // Columns 1 to 3 are tipus, torn and nom. The controller creates the player,
                    // which also gives it its daus list that is filled positionally below.
                    Jugador jugador = tauler.getControlador().nouJugador(PlayerType.Companion.getFromId(queryJugadors.getInt(1)), queryJugadors.getInt(2), queryJugadors.getString(3));
                    jugadorsMap.put(jugador.getTorn(), jugador);
                    jugador.setPremiMoure(queryJugadors.getInt(4));
                    // Boolean flags are stored as 1 or 0, so any other stored value reads as
                    // false.
                    jugador.setPremiRepetirTirada(queryJugadors.getInt(5) == 1);
                    jugador.setPremiMenjarContraria(queryJugadors.getInt(6) == 1);
                    jugador.setSisos(queryJugadors.getInt(7));
                    // ultima_moguda is the index of the last moved fitxa within this player's
                    // fitxes list, as written by indexOf on save, and it is -1 when there is none.
                    int idUltimaFitxaMoguda = queryJugadors.getInt(8);

                    if (queryFitxes.moveToFirst()) {
                        do {
                            // posicio is an index into tauler.getCaselles(). For example, 5 puts
                            // the new fitxa on the sixth casella. An index outside the list
                            // throws, and the catch below turns that into false.
                            Casella c = tauler.getCaselles().get(queryFitxes.getInt(0));
                            // A new fitxa is appended for each row, so row order fixes each
                            // fitxa's index, and the ultima_moguda lookup depends on that order.
                            Fitxa f = jugador.addFitxa();
                            c.addFitxa(f);
                            // Extra casella data applies only to caselles that implement
                            // IcasellaAmbDades. dadesCasella is NULL when the casella had none at
                            // save time.
                            if (c instanceof IcasellaAmbDades)
                                ((IcasellaAmbDades) c).addDadesGuardades(f, queryFitxes.getString(1));
                            f.setDades(queryFitxes.getString(2));
                        } while (queryFitxes.moveToNext());
                    }
                    if (!queryFitxes.isClosed())
                        queryFitxes.close();

                    // The index is resolved only after all of this player's fitxes exist. For
                    // example, a value of 2 selects the third fitxa read back, which matches only
                    // if the rows return in the order they were inserted.
                    if (idUltimaFitxaMoguda == -1)
                        jugador.setUltimaFitxaMoguda(null);
                    else
                        jugador.setUltimaFitxaMoguda(jugador.getFitxes().get(idUltimaFitxaMoguda));


                    // Dau rows are assigned by position, so row i goes to the player's i-th
                    // existing dau. More rows than daus throws an IndexOutOfBoundsException, which
                    // the catch turns into false.
                    int i = 0;
                    if (queryDaus.moveToFirst()) {
                        do {
                            jugador.getDaus().get(i).setNumero(queryDaus.getInt(0));
                            jugador.getDaus().get(i++).setUtilitzat(queryDaus.getInt(1) == 1);
                        } while (queryDaus.moveToNext());
                    }
                    if (!queryDaus.isClosed())
                        queryDaus.close();

                } while (queryJugadors.moveToNext());
            }

            // The whole players map is swapped in only after every player row has been read.
            tauler.setJugadorsMap(jugadorsMap);
            if (!queryJugadors.isClosed())
                queryJugadors.close();

            // Neutral fitxes are saved with id_jugador -1, so id_jugador < 0 selects them. The
            // id_partida filter is needed because they have no player row to tie them to this
            // game.
            Cursor queryFitxesNeutralsCursor = database.query("fitxes", new String[]{"posicio", "dadesCasella", "dadesFitxa"}, "id_jugador < ? and id_partida = ?", new String[]{"0", String.valueOf(id)}, null, null, null);
            if (queryFitxesNeutralsCursor.getCount() > 0) {
                //hi ha més fitxes neutres guardades de les que té el controlador
                if (tauler.getControlador().getFitxesNeutres() == null || tauler.getControlador().getFitxesNeutres().isEmpty() || queryFitxesNeutralsCursor.getCount() > tauler.getControlador().getFitxesNeutres().size())
                    throw new RuntimeException("El nombre de fitxes neutres guardat a la bdd és incorrecte");
                else if (queryFitxesNeutralsCursor.moveToFirst()) {
                    // Neutral fitxes are not created. They are taken from the controller's own
                    // list in order, so saved row k goes to neutral fitxa k.
                    int i = 0;
                    do {
                        Casella c = tauler.getCaselles().get(queryFitxesNeutralsCursor.getInt(0));
                        Fitxa f = tauler.getControlador().getFitxesNeutres().get(i++);
                        c.addFitxa(f);
                        if (c instanceof IcasellaAmbDades)
                            ((IcasellaAmbDades) c).addDadesGuardades(f, queryFitxesNeutralsCursor.getString(1));
                        f.setDades(queryFitxesNeutralsCursor.getString(2));
                    } while (queryFitxesNeutralsCursor.moveToNext());
                }
            }

            if (!queryFitxesNeutralsCursor.isClosed())
                queryFitxesNeutralsCursor.close();

            // Controller state and statistics are restored only outside lockingSystem mode. If
            // several controller rows exist, each overwrites the last, so the final row wins.
            if (!lockingSystem) {
                if (queryControlador.moveToFirst()) {
                    do {
                        int idJugadorActual = queryControlador.getInt(0);
                        // jug_actual holds the current player's torn, so it is looked up through
                        // getJugador rather than by row id.
                        tauler.getControlador().setJugadorActual(tauler.getJugador(idJugadorActual));
                        tauler.getControlador().setTornPrimer(queryControlador.getInt(5));
                        Missatge m = new Missatge(idJugadorActual, queryControlador.getString(2));
                        tauler.getControlador().setMissatge(m);
                        if (tauler.getControlador() instanceof IControladorAmbDades)
                            ((IControladorAmbDades) tauler.getControlador()).addDadesGuardades(queryControlador.getString(4));
                        tauler.getControlador().setRulesFromString(queryControlador.getString(3));
                        tauler.getControlador().setFaseActualRaw(Controlador.Fases.values()[queryControlador.getInt(1)]);
                    } while (queryControlador.moveToNext());
                }

                if (!queryControlador.isClosed())
                    queryControlador.close();

                // A fresh statistics object is created and then filled from the statistics tables
                // for this game id.
                tauler.getControlador().crearEstadistiquesPartida();
                loadEstadistiquesInto(id, tauler.getControlador().getEstadistiquesPartida());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * A null id drops the filter and returns every challenge row. The column order here must match
     * the indexes used in readChallenge.
     */
    private Cursor queryChallenge(String idChallenge) {
        return database.query("challenges", new String[]{"id_partida", "idChallenge", "firstMove", "firstMoveEnded", "result", "points"}, idChallenge == null ? null : "idChallenge=?", idChallenge == null ? null : new String[]{idChallenge}, null, null, null, null);
    }

    private ChallengeDbData readChallenge(Cursor c) {
        // result and points stay NULL until they are set, and read back as -1. firstMoveEnded is
        // true for any non-zero value.
        ChallengeDbData v = new ChallengeDbData(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3) != 0, c.isNull(4) ? -1 : c.getInt(4), !c.isNull(5) ? c.getInt(5) : -1);
        return v;
    }

    private Cursor queryPartides(String selection, String[] selectionArgs) {
        // Results are capped at 100 rows. The column order must match the indexes used in
        // readPartida.
        return database.query("partides", new String[]{"nom_tauler", "id", "reproducedUpToPlayerTurn", "acabada", "idGooglePlayGameServices"}, selection, selectionArgs, null, null, null, "100");
    }

    private PartidaInfo readPartida(Cursor c) {
        // acabada counts as finished only when it equals 1. The third constructor argument is
        // always null from here.
        PartidaInfo v = new PartidaInfo(c.getString(0), c.getLong(1), null, c.getInt(2), c.getInt(3) == 1, c.getString(4));
        return v;
    }

    /**
     * Recompiles when the handle is closed or read-only, so a read-only handle is replaced before
     * any write. Methods that test only isOpen do not react to a read-only handle.
     */
    private void ensureOpen() {
        if (!database.isOpen() || database.isReadOnly())
            compileStatements();
    }

    /**
     * Returns a raw list of ChallengeDbData, one for each challenges row.
     */
    private ArrayList loadAllChallenges() {

        ensureOpen();
        ArrayList lst = new ArrayList();
        Cursor c = queryChallenge(null);
        while (c.moveToNext()) {
            lst.add(readChallenge(c));
        }
        if (!c.isClosed()) c.close();
        return lst;
    }

    private ArrayList loadPartides(String selection, String[] selectionArgs) {


        ensureOpen();
        ArrayList lst = new ArrayList();
        Cursor c = queryPartides(selection, selectionArgs);
        while (c.moveToNext()) {
            lst.add(readPartida(c));
        }
        if (!c.isClosed()) c.close();
        return lst;
    }

    /**
     * Created on the first getInstance call and then reused. The constructor opens the database
     * immediately.
     */
    private static GameDatabase instance;

    public static GameDatabase getInstance() {
        if (instance == null) {
            instance = new GameDatabase();
        }
        return instance;
    }

    private GameDatabase() {
        compileStatements();
    }

    /**
     * Returns the online games only, within the 100-row cap of queryPartides.
     */
    private ArrayList loadOnlinePartides() {
        return loadPartides("online=?", new String[]{"1"});
    }

    /**
     * The version number drives onUpgrade. Raising it requires a matching step in the upgrade
     * chain, and onCreate must produce the same final schema.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 16;
        private static final String DATABASE_NAME = "jocstauler.db";

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Builds the current schema for a new install. The tables listed here together with
         * createStatisticsTables and createChallengesTable must equal what onUpgrade produces from
         * version 11 upward.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            /*nom_tauler : identificador del tauler
            id : la clau primaria
            acabada : si la partida ja està acabada
            online : si és una partida online
            idGooglePlayGameServices : l'id de la partida a Google Play Game Services, només per partides online
            reproducedUpToPlayerTurn : fins a quins punt s'ha reproduit les tirades en la ultima execució.
             */
            db.execSQL("CREATE TABLE partides (id INTEGER PRIMARY KEY, nom_tauler TEXT, acabada INTEGER, online INTEGER, idGooglePlayGameServices TEXT, reproducedUpToPlayerTurn INTEGER)");
            //estat dels jugadors
            db.execSQL("CREATE TABLE jugadors (id INTEGER PRIMARY KEY AUTOINCREMENT, id_partida INTEGER, tipus INTEGER, torn INTEGER, nom TEXT, premiMoure INTEGER, premiRepetir INTEGER, premiMatar INTEGER, sisos INTEGER, ultima_moguda INTEGER)");
            //estat de les fitxes
            db.execSQL("CREATE TABLE fitxes (id INTEGER PRIMARY KEY AUTOINCREMENT, id_partida INTEGER,id_jugador INTEGER, posicio INTEGER, dadesCasella TEXT, dadesFitxa TEXT)");
            //estat dels daus
            db.execSQL("CREATE TABLE daus (id INTEGER PRIMARY KEY AUTOINCREMENT, id_partida INTEGER,id_jugador INTEGER, num INTEGER, utilitzat INTEGER)");
            //estat del controlador
            db.execSQL("CREATE TABLE controladors (id INTEGER PRIMARY KEY AUTOINCREMENT, id_partida INTEGER, jug_actual INTEGER, torn_primer INTEGER, fase INTEGER, missatge TEXT, dadesControlador TEXT, dadesGuardables TEXT)");

            //estadistiques
            createStatisticsTables(db);
            createChallengesTable(db);
        }

        /**
         * id_partida is the primary key, so each game has at most one challenge row, and inserting
         * a second one for the same game fails. firstMove, result and points start as NULL.
         */
        private void createChallengesTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE challenges (id_partida INTEGER PRIMARY KEY, idChallenge TEXT, firstMove TEXT, firstMoveEnded INTEGER, result INTEGER, points INTEGER)");
        }

        private void createStatisticsTables(SQLiteDatabase db) {
            //duradas en segons de la partida
            db.execSQL("CREATE TABLE estadistiquesPartida (id_partida INTEGER PRIMARY KEY,segons_confirmats INTEGER)");

            //estadistiques del jugador en partida
            db.execSQL("CREATE TABLE estadistiquesJugador (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id_partida INTEGER," +
                    "torn INTEGER," +
                    "daus_passats INTEGER, " +
                    "fitxes_mortes INTEGER, " +
                    "fitxes_matades INTEGER, " +
                    "premis_repetir INTEGER, " +
                    "posicio INTEGER" +
                    ")");
            //estadistiques dels daus tirats en partida
            db.execSQL("CREATE TABLE estadistiquesDau    (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id_partida INTEGER," +
                    "id_jugador INTEGER, " +
                    "num_dau INTEGER, " +
                    "quantitat INTEGER)");

            //instants de cada volta de la partida
            db.execSQL("CREATE TABLE estadistiquesVolta  (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id_partida INTEGER," +
                    " hora_segons INTEGER)");

            // Holds one row for each player in each kept volta, and id_volta refers to
            // estadistiquesVolta.id.
            db.execSQL("CREATE TABLE estadistiquesVoltaJugador (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id_partida INTEGER," +
                    " id_volta INTEGER," +
                    " torn INTEGER, " +
                    "quantes_falten INTEGER)");

            // Nothing in the table forces a single row per id_tauler. The code keeps it to one by
            // inserting only when a lookup in incrementStarted finds no row.
            db.execSQL("CREATE TABLE estadistiquesGlobalsTauler (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " id_tauler TEXT," +
                    " iniciades INTEGER," +
                    " finalitzades INTEGER," +
                    " segons_jugats INTEGER," +
                    " hora_primera_partida_jugada INTEGER" +
                    ")");
            // Rows are keyed by board and player tipus, not by player name, so all players of the
            // same tipus share one counter.
            db.execSQL("CREATE TABLE estadistiquesGlobalsJugador (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " id_tauler TEXT," +
                    "tipus INTEGER," +
                    " nom TEXT," +
                    " jugades INTEGER," +
                    " guanyades INTEGER" +
                    ")");
        }

        /**
         * From version 11 on, each step moves version forward, so a database several versions
         * behind runs every later step in order. For example, from 13 it drops weekGame, creates
         * challenges, then adds premiMatar and dadesGuardables. The 12 step changes nothing, and
         * the last step does not advance version, so a new step after 15 must bump it.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            //si la versió és molt antiga, esborro la bdd i es crea de zero
            if (oldVersion < 11) {
                db.execSQL("DROP TABLE IF EXISTS partides");
                db.execSQL("DROP TABLE IF EXISTS jugadors");
                db.execSQL("DROP TABLE IF EXISTS fitxes");
                db.execSQL("DROP TABLE IF EXISTS daus");
                db.execSQL("DROP TABLE IF EXISTS controladors");

                db.execSQL("DROP TABLE IF EXISTS estadistiquesPartida");
                db.execSQL("DROP TABLE IF EXISTS estadistiquesJugador");
                db.execSQL("DROP TABLE IF EXISTS estadistiquesDau");
                db.execSQL("DROP TABLE IF EXISTS estadistiquesVolta");
                db.execSQL("DROP TABLE IF EXISTS estadistiquesVoltaJugador");

                db.execSQL("DROP TABLE IF EXISTS estadistiquesGlobalsTauler");
                db.execSQL("DROP TABLE IF EXISTS estadistiquesGlobalsJugador");
                // Rebuilds the full current schema after everything is dropped, so all saved games
                // and statistics are lost on this path.
                onCreate(db);
            } else {
                int version = oldVersion;

                if (version == 11) {
                    db.execSQL("ALTER TABLE fitxes ADD COLUMN dadesFitxa TEXT");
                    version = 12;
                }
                if (version == 12) {
                    version = 13;
                }
                if (version == 13) {
                    db.execSQL("DROP TABLE IF EXISTS weekGame");
                    createChallengesTable(db);
                    version = 14;
                }

                if (version == 14) {
                    db.execSQL("ALTER TABLE jugadors ADD COLUMN premiMatar INTEGER");
                    version = 15;
                }
                if (version == 15) {
                    db.execSQL("ALTER TABLE controladors ADD COLUMN dadesGuardables");
                }
            }
        }
    }


    /**
     * Called inside the savePartidaData transaction after deletePartidaData has removed the old
     * statistics rows, so each save writes a complete fresh set. Play time is stored in whole
     * seconds, truncated: 125900 ms becomes 125.
     */
    private void insertEstadistiques(GameStats Estadistiques, long idPartida) {

        insertEstadistiquesPartidaStatement.bindLong(1, idPartida);
        insertEstadistiquesPartidaStatement.bindLong(2, (int) (Estadistiques.getPlayTime() / 1000));
        insertEstadistiquesPartidaStatement.executeInsert();

        // Writes one row for each torn. Columns 3 to 6 take getSum, getTurns, getCaptures and
        // getDoubles in that order, and loadEstadistiquesInto reads them back into the matching
        // setters, so both sides must change together.
        for (int torn : Estadistiques.getPlayerStatsMap().keySet()) {
            insertEstadistiquesJugadorStatement.bindLong(1, idPartida);
            insertEstadistiquesJugadorStatement.bindLong(2, torn);
            insertEstadistiquesJugadorStatement.bindLong(3, Estadistiques.getPlayerStats(torn).getSum());
            insertEstadistiquesJugadorStatement.bindLong(4, Estadistiques.getPlayerStats(torn).getTurns());
            insertEstadistiquesJugadorStatement.bindLong(5, Estadistiques.getPlayerStats(torn).getCaptures());
            insertEstadistiquesJugadorStatement.bindLong(6, Estadistiques.getPlayerStats(torn).getDoubles());
            // The generated row id is stored as id_jugador on the dice rows. estadistiquesDau is
            // therefore linked to estadistiquesJugador.id, not to jugadors.id.
            long rowId = insertEstadistiquesJugadorStatement.executeInsert();
            for (int numDau : Estadistiques.getPlayerStats(torn).getDiceCounts().getCounts().keySet()) {
                insertEstadistiquesDauStatement.bindLong(1, idPartida);
                insertEstadistiquesDauStatement.bindLong(2, rowId);
                insertEstadistiquesDauStatement.bindLong(3, numDau);
                insertEstadistiquesDauStatement.bindLong(4, Estadistiques.getPlayerStats(torn).getDiceCounts().getCounts().get(numDau));
                insertEstadistiquesDauStatement.executeInsert();
            }
        }

        int voltes = Estadistiques.getTurns().size();
        // For 300 or fewer voltes every one is kept. For more, only every (voltes/150)-th is kept.
        // For example, 301 voltes gives a step of 2 and keeps indexes 0 to 300, which is 151 rows,
        // while 1000 voltes gives a step of 6 and keeps 0 to 996, which is 167 rows. The last
        // volta is kept only when its index is a multiple of the step.
        int intervals = voltes > 300 ? (voltes / 150) : 1; // si hi ha moltes voltes, només se'n guarda una part
        int i = 0;
        while (i < voltes) {
            GameStats.TurnRecord volta = Estadistiques.getTurns().get(i);
            insertEstadistiquesVoltaStatement.bindLong(1, idPartida);
            // Timestamps are stored in whole seconds and multiplied back by 1000 on load, so
            // sub-second precision is lost.
            insertEstadistiquesVoltaStatement.bindLong(2, volta.getTimestamp() / 1000);
            long idEstadVolta = insertEstadistiquesVoltaStatement.executeInsert();
            // Writes one row for each torn in each kept volta, holding that player's remaining
            // count at that moment.
            for (int torn : Estadistiques.getPlayerStatsMap().keySet()) {
                insertEstadistiquesVoltaJugadorStatement.bindLong(1, idPartida);
                insertEstadistiquesVoltaJugadorStatement.bindLong(2, idEstadVolta);
                insertEstadistiquesVoltaJugadorStatement.bindLong(3, torn);
                insertEstadistiquesVoltaJugadorStatement.bindLong(4, volta.getRemaining(torn));
                insertEstadistiquesVoltaJugadorStatement.executeInsert();
            }
            i += intervals;
        }
    }

    /**
     * When the board has no global row, the call either creates it with incrementStarted and runs
     * once more with the flag off, or, with the flag already off, does nothing. Otherwise it adds
     * one finished game and the play seconds, and updates each player tipus counter, all in one
     * transaction.
     */
    private void updateGlobalStats(Controlador controlador, Jugador guanyador, Boolean calculPartidesIniciades) {
        ensureOpen();
        Cursor c = database.query("estadistiquesGlobalsTauler", new String[]{"finalitzades", "segons_jugats"}, "id_tauler=?", new String[]{controlador.getTauler().getId()}, null, null, null);
        if (!c.moveToFirst()) {
            if (!c.isClosed()) c.close();
            if (calculPartidesIniciades) {
                incrementStarted(controlador.getTauler().getId());
                updateGlobalStats(controlador, guanyador, false);
            }
        } else {

            database.beginTransaction();

            try {
                GameStats estad = controlador.getEstadistiquesPartida();
                // For example, a row with finalitzades 4 and segons_jugats 600, after a game of
                // 90500 ms, becomes 5 and 690.
                int partides = c.getInt(0) + 1;
                int segons_jugats = c.getInt(1);
                if (estad != null)
                    segons_jugats += (int) (estad.getPlayTime() / 1000);
                //tanquem el cursor
                if (!c.isClosed()) c.close();


                ContentValues values = new ContentValues();
                values.put("finalitzades", partides);
                values.put("segons_jugats", segons_jugats);
                database.update("estadistiquesGlobalsTauler", values, "id_tauler=?", new String[]{controlador.getTauler().getId()});

                for (Jugador j : controlador.getTauler().getJugadorsCollection()) {
                    // Counters are keyed by tipus. With two players of the same tipus, the first
                    // pass inserts jugades 1 and the second reads that row and writes 2.
                    int tipus = controlador.getTipusJugador(j).getId();
                    int vegadesJugades = 0;
                    int vegadesGuanyades = 0;
                    Cursor c2 = database.query("estadistiquesGlobalsJugador", new String[]{"jugades", "guanyades"}, "id_tauler=? and tipus=?", new String[]{controlador.getTauler().getId(), tipus + ""}, null, null, null);

                    if (c2.moveToFirst()) {
                        vegadesJugades = c2.getInt(0);
                        vegadesGuanyades = c2.getInt(1);
                    }
                    if (!c2.isClosed()) c2.close();

                    // The winner is matched by reference. A null guanyador adds no wins to anyone.
                    if (guanyador == j)
                        vegadesGuanyades++;

                    ContentValues values2 = new ContentValues();
                    values2.put("jugades", vegadesJugades + 1);
                    values2.put("guanyades", vegadesGuanyades);
                    // When no row was read, the counters are 0, so a new row is inserted with its
                    // key columns. Otherwise the existing row is updated.
                    if (vegadesJugades == 0) {
                        values2.put("id_tauler", controlador.getTauler().getId());
                        values2.put("tipus", tipus);
                        database.insert("estadistiquesGlobalsJugador", null, values2);
                    } else {
                        database.update("estadistiquesGlobalsJugador", values2, "id_tauler=? and tipus=?", new String[]{controlador.getTauler().getId(), tipus + ""});
                    }

                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }

    }

    /**
     * The whole save runs in one transaction, so an exception rolls back every write and then
     * propagates. A game whose idBdd matches an existing row keeps that id and has its child rows
     * rewritten. Otherwise a new partides row is inserted and its id is stored back on the tauler.
     */
    private void savePartidaData(Tauler tauler, boolean online, boolean keepLocal, int reproducedUpToPlayerTurn) {

        ensureOpen();
        long idPartida = 0;
        PartidaInfo p;

        database.beginTransaction();

        try {
            if (tauler.getIdBdd() >= 0) {
                p = findPartidaById(tauler.getIdBdd());
                // findPartida returns a placeholder with id -1 instead of null, so comparing ids
                // is what detects a missing row. A missing row is logged and then handled as a new
                // game.
                if (p != null && p.id == tauler.getIdBdd()) {
                    idPartida = tauler.getIdBdd();
                    deletePartidaData(idPartida);

                    updatePartidaStatement.bindLong(1, (tauler.getControlador().getFaseActual() == Controlador.Fases.haAcabat) ? 1 : 0);
                    updatePartidaStatement.bindLong(2, reproducedUpToPlayerTurn);
                    updatePartidaStatement.bindLong(3, tauler.getIdBdd());

                    updatePartidaStatement.executeUpdateDelete();
                } else {
                    FirebaseCrashlytics.getInstance().recordException(new RuntimeException("partida a guardar a bdd no trobada"));
                }
            }
            // An idPartida of 0 means no existing row was reused. Rowids that SQLite assigns start
            // at 1, so 0 cannot collide with a real id.
            if (idPartida == 0) {

                if (online || keepLocal) {
                    //no elimino les partides locals si es una partida online o si s'han de conservar
                } else {//esborro les partides locals anteriors
                    // Deletes local games without a challenge one at a time until the lookup
                    // returns the id -1 placeholder. The new local game inserted next is then the
                    // only one of its kind.
                    while ((p = findLocalPartidaWithoutChallenge()) != null && p.id >= 0)
                        deletePartida(p.id);
                }

                insertPartidaStatement.bindString(1, tauler.getId());
                insertPartidaStatement.bindLong(2, (tauler.getControlador().getFaseActual() == Controlador.Fases.haAcabat) ? 1 : 0);
                insertPartidaStatement.bindLong(3, online ? 1 : 0);
                // Offline games store an empty string rather than NULL in
                // idGooglePlayGameServices.
                insertPartidaStatement.bindString(4, online ? tauler.getIdGooglePlayGameServices() : "");
                insertPartidaStatement.bindLong(5, reproducedUpToPlayerTurn);

                idPartida = insertPartidaStatement.executeInsert();
                tauler.setIdBdd(idPartida);

            }

            for (Jugador j : tauler.getJugadorsCollection()) {
                insertJugadorStatement.bindLong(1, idPartida);
                insertJugadorStatement.bindLong(2, tauler.getControlador().getTipusJugador(j).getId());
                insertJugadorStatement.bindLong(3, j.getTorn());
                insertJugadorStatement.bindString(4, j.getNom());
                insertJugadorStatement.bindLong(5, j.getPremiMoure());
                insertJugadorStatement.bindLong(6, j.isPremiRepetirTirada() ? 1 : 0);
                insertJugadorStatement.bindLong(7, j.getPremiMenjarContraria() ? 1 : 0);
                insertJugadorStatement.bindLong(8, j.getSisos());
                // indexOf gives -1 when there is no last moved fitxa, which the loader reads back
                // as null.
                insertJugadorStatement.bindLong(9, j.getFitxes().indexOf(j.getUltimaFitxaMoguda()));
                long idJugador = insertJugadorStatement.executeInsert();
                for (Fitxa f : j.getFitxes()) {
                    Casella casella;
                    // Clears the bindings so that columns 4 and 5 become NULL when they are not
                    // bound below, instead of keeping the previous fitxa's values.
                    insertFitxaStatement.clearBindings();
                    insertFitxaStatement.bindLong(1, idPartida);
                    insertFitxaStatement.bindLong(2, idJugador);

                    casella = f.getCasella();
                    // The casella is stored as its index in the board's casella list, which the
                    // loader uses to find it again.
                    insertFitxaStatement.bindLong(3, tauler.getCaselles().indexOf(casella));


                    if (casella instanceof IcasellaAmbDades)
                        insertFitxaStatement.bindString(4, ((IcasellaAmbDades) casella).getDadesGuardables(f));
                    if (f.getDades() != null)
                        insertFitxaStatement.bindString(5, f.getDades());

                    insertFitxaStatement.executeInsert();
                }
                for (Dau d : j.getDaus()) {
                    insertDauStatement.bindLong(1, idPartida);
                    insertDauStatement.bindLong(2, idJugador);
                    insertDauStatement.bindLong(3, d.getNumeroTiratPerBD());
                    insertDauStatement.bindLong(4, d.isUtilitzat() ? 1 : 0);
                    insertDauStatement.executeInsert();
                }

            }

            if (tauler.getControlador().getFitxesNeutres() != null && !tauler.getControlador().getFitxesNeutres().isEmpty()) {
                for (Fitxa f : tauler.getControlador().getFitxesNeutres()) {
                    Casella casella;
                    insertFitxaStatement.clearBindings();
                    insertFitxaStatement.bindLong(1, idPartida);
                    // An id_jugador of -1 marks a neutral fitxa, and the loader selects these with
                    // id_jugador < 0.
                    insertFitxaStatement.bindLong(2, -1);

                    casella = f.getCasella();
                    insertFitxaStatement.bindLong(3, tauler.getCaselles().indexOf(casella));


                    if (casella instanceof IcasellaAmbDades)
                        insertFitxaStatement.bindString(4, ((IcasellaAmbDades) casella).getDadesGuardables(f));
                    if (f.getDades() != null)
                        insertFitxaStatement.bindString(5, f.getDades());

                    insertFitxaStatement.executeInsert();
                }

            }

            Controlador c = tauler.getControlador();
            insertControladorStatement.bindLong(1, idPartida);
            // With no current player, torn 1 is stored.
            insertControladorStatement.bindLong(2, c.getJugadorActual() != null ? c.getJugadorActual().getTorn() : 1);
            insertControladorStatement.bindLong(3, c.getTornPrimer());
            // The phase is stored as its enum ordinal, which matches the values() lookup on load.
            insertControladorStatement.bindLong(4, c.getFaseActual().ordinal());
            insertControladorStatement.bindString(5, c.getMissatge() != null ? c.getMissatge().getMissatge() : "");
            insertControladorStatement.bindString(6, c.getRulesToString(false));
            // Controller data is written only when the controller supports it and asks to be
            // saved. Otherwise the column is explicitly NULL, since these bindings are never
            // cleared.
            if (c instanceof IControladorAmbDades && ((IControladorAmbDades) c).guardarABaseDeDades())
                insertControladorStatement.bindString(7, ((IControladorAmbDades) c).generarDadesPerGuardar());
            else
                insertControladorStatement.bindNull(7);
            insertControladorStatement.executeInsert();
            // Statistics rows are written only when the controller has a statistics object, so a
            // game without one has none after this save.
            if (tauler.getControlador().getEstadistiquesPartida() != null)
                insertEstadistiques(tauler.getControlador().getEstadistiquesPartida(), idPartida);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * Returns the first matching row, or a placeholder with a null nomTauler and id -1, and never
     * returns null. Callers detect a missing game through those fields.
     */
    private PartidaInfo findPartida(String where, String[] args) {
        if (!database.isOpen())
            compileStatements();

        PartidaInfo partida;
        Cursor c = queryPartides(where, args);
        if (c.moveToFirst()) {
            partida = readPartida(c);
        } else {
            partida = new PartidaInfo(null, -1, null, -1, true, null);
        }
        if (!c.isClosed())
            c.close();
        return partida;
    }

    private PartidaInfo findPartidaByChallenge(String id) {
        // Finds the game linked to this challenge id through the challenges table.
        return findPartida("id IN (select id_partida FROM challenges WHERE idChallenge=?)", new String[]{id});

    }

    public PartidaInfo findLocalPartidaWithoutChallenge() {
        // Matches only offline games that have no challenge row, which savePartidaData treats as
        // the current local game.
        return findPartida("online=? AND id NOT IN (select id_partida FROM challenges)", new String[]{"0"});

    }

    public PartidaInfo findPartidaById(long id) {
        return findPartida("id=?", new String[]{String.valueOf(id)});
    }

    public PartidaInfo findPartidaByGooglePlayId(String id) {
        return findPartida("idGooglePlayGameServices=?", new String[]{id});
    }

    /**
     * Builds one TableStats for each global board row. The columns iniciades, finalitzades,
     * segons_jugats and hora_primera_partida_jugada go to setRolls, setDoubles, setCaptures and
     * setEarliestStart. For each tipus, jugades goes to putCaptureFace and guanyades goes to
     * putDiceFace.
     */
    public TableStatsRegistry loadEstadistiquesGlobals() {
        TableStatsRegistry v = new TableStatsRegistry();
        if (!database.isOpen())
            compileStatements();
        Cursor cTauler = database.query("estadistiquesGlobalsTauler", new String[]{"id_tauler, iniciades,finalitzades,segons_jugats,hora_primera_partida_jugada"}, null, null, null, null, null);
        if (cTauler.moveToFirst()) {
            do {
                String idTauler = cTauler.getString(0);
                TableStats e = new TableStats(idTauler);
                e.setRolls(cTauler.getInt(1));
                e.setDoubles(cTauler.getInt(2));
                e.setCaptures(cTauler.getInt(3));
                e.setEarliestStart(cTauler.getLong(4));
                Cursor cJugador = database.query("estadistiquesGlobalsJugador", new String[]{"tipus, jugades,guanyades"}, "id_tauler = ?", new String[]{idTauler}, null, null, null);
                if (cJugador.moveToFirst()) {
                    do {
                        int tipus = cJugador.getInt(0);
                        e.putCaptureFace(tipus, cJugador.getInt(1));
                        e.putDiceFace(tipus, cJugador.getInt(2));
                    } while (cJugador.moveToNext());
                }
                if (!cJugador.isClosed()) cJugador.close();
                v.addTable(e);
            } while (cTauler.moveToNext());
        }
        if (!cTauler.isClosed()) cTauler.close();

        return v;
    }

    /**
     * Runs a full load, including controller state and statistics, and returns false on any
     * failure.
     */
    public boolean loadTaulerWithStats(Tauler tauler, long id, boolean loadStats) {
        return loadTaulerFromDb(tauler, id, loadStats, false);
    }

    /**
     * Runs a lockingSystem load, which restores players and fitxes but not controller state, and
     * it discards the success flag.
     */
    public void loadTaulerRequired(Tauler tauler, long id) {
        loadTaulerFromDb(tauler, id, false, true);
    }

    /**
     * A negative id selects the current local game. The stored game is loaded into a fresh Tauler
     * built from its board name, and its statistics are returned, or null when no game is found or
     * the load fails.
     */
    public GameStats loadEstadistiquesPartida(long id) {
        if (!database.isOpen())
            compileStatements();

        PartidaInfo partida;
        if (id < 0L) //obtenim la partida local actual
            partida = findLocalPartidaWithoutChallenge();
        else
            partida = findPartidaById(id);

        if (partida != null && partida.nomTauler != null) {
            Tauler tauler = new Tauler(new TaulerConfig(partida.nomTauler, false));
            // Whether the game has a Google Play id is passed as the loadStats argument.
            boolean hasGooglePlayId = (partida.idGooglePlayGameServices != null && !partida.idGooglePlayGameServices.isEmpty());
            if (loadTaulerWithStats(tauler, partida.id, hasGooglePlayId)) {
                return tauler.getControlador().getEstadistiquesPartida();
            }
        }
        return null;

    }


    /**
     * Deletes every board and player global statistics row, outside any transaction.
     */
    public void clearEstadistiquesGlobals() {
        ensureOpen();
        database.delete("estadistiquesGlobalsTauler", null, null);
        database.delete("estadistiquesGlobalsJugador", null, null);
    }

    /**
     * Without a linked game, this builds the board from the challenge definition, restores its
     * initial state, and saves it as a local game with keepLocal set, so other local games
     * survive. It then links the new id to the challenge. When a game already exists, it returns
     * that game with its stored challenge row.
     */
    public ChallengeGame getOrCreateChallenge(ChallengeInfo cInfo, String id) {
        PartidaInfo p = findPartidaByChallenge(id);
        if (p.nomTauler == null) {

            Tauler tauler = new Tauler(new TaulerConfig(cInfo.getGameDefinition().getBoardId(), false));
            cInfo.getGameDefinition().createGameDefinition(false).setUpBoardForThumbs(tauler, null);

            cInfo.getInitialState().toDades().restablirTauler(tauler.getControlador());

            savePartidaData(tauler, false, true, -1);

            //si ja existia eliminar
            if (database.delete("challenges", "id_partida=?", new String[]{String.valueOf(tauler.getIdBdd())}) > 0) {
                LogFacade.INSTANCE.logError(new RuntimeException("repeted challenge"));
            }

            insertChallengeStatement.bindLong(1, tauler.getIdBdd());
            insertChallengeStatement.bindString(2, id);
            insertChallengeStatement.executeInsert();

            PartidaInfo partida = new PartidaInfo(tauler.getId(), tauler.getIdBdd(), null, -1, false, null);
            ChallengeDbData challenge = new ChallengeDbData(tauler.getIdBdd(), id, null, false, -1, null);
            return new ChallengeGame(partida, challenge, cInfo, 0);


        } else return new ChallengeGame(p, findChallenge(id), cInfo, 0);
    }

    /**
     * Reverses insertEstadistiques by reading into the given object. Seconds are scaled back to
     * milliseconds, so 125 becomes 125000. Player rows fill the same four setters the save read
     * from.
     */
    public void loadEstadistiquesInto(long id, GameStats Estadistiques) {
        if (!database.isOpen())
            compileStatements();

        Cursor cPartida = database.query("estadistiquesPartida", new String[]{"segons_confirmats"}, "id_partida = ?", new String[]{String.valueOf(id)}, null, null, null);

        if (cPartida.moveToFirst()) {
            Estadistiques.setPlayTime(cPartida.getInt(0) * 1000);
        }
        if (!cPartida.isClosed()) cPartida.close();

        Cursor cJugador = database.query("estadistiquesJugador", new String[]{"id", "torn", "daus_passats", "fitxes_mortes", "fitxes_matades", "premis_repetir"}, "id_partida = ?", new String[]{String.valueOf(id)}, null, null, null);
        if (cJugador.moveToFirst()) {
            do {
                int torn = cJugador.getInt(1);
                Estadistiques.getPlayerStats(torn).setSum(cJugador.getInt(2));
                Estadistiques.getPlayerStats(torn).setTurns(cJugador.getInt(3));
                Estadistiques.getPlayerStats(torn).setCaptures(cJugador.getInt(4));
                Estadistiques.getPlayerStats(torn).setDoubles(cJugador.getInt(5));

                //recuperem estadistiques del dau
                Cursor cDau = database.query("estadistiquesDau", new String[]{"num_dau", "quantitat"}, "id_jugador = ?", new String[]{String.valueOf(cJugador.getInt(0))}, null, null, null);
                // Dice rows are matched by the estadistiquesJugador row id, because that id was
                // stored as their id_jugador on save.
                if (cDau.moveToFirst()) {
                    do {
                        Estadistiques.setDiceCount(torn,cDau.getInt(0), cDau.getInt(1));
                    } while (cDau.moveToNext());
                }
                if (!cDau.isClosed()) cDau.close();
            } while (cJugador.moveToNext());
        }
        if (!cJugador.isClosed()) cJugador.close();


        // Voltes are ordered by their stored seconds so that turns are added back in time order.
        Cursor cVolta = database.query("estadistiquesVolta", new String[]{"id", "hora_segons"}, "id_partida = ?", new String[]{String.valueOf(id)}, null, null, "hora_segons");
        if (cVolta.moveToFirst()) {
            do {
                HashMap<Integer,Integer> jugadorsVolta = new HashMap<>();
                Cursor cVoltaJugador = database.query("estadistiquesVoltaJugador", new String[]{"torn", "quantes_falten"}, "id_volta = ?", new String[]{String.valueOf(cVolta.getInt(0))}, null, null, null);
                if (cVoltaJugador.moveToFirst()) {
                    do {
                        jugadorsVolta.put(cVoltaJugador.getInt(0),cVoltaJugador.getInt(1));
                    } while (cVoltaJugador.moveToNext());
                }
                if (!cVoltaJugador.isClosed()) cVoltaJugador.close();

                Estadistiques.addTurn( cVolta.getLong(1) * 1000L, jugadorsVolta);
            } while (cVolta.moveToNext());
        }
        if (!cVolta.isClosed()) cVolta.close();
    }

    /**
     * Updates by challenge id, so an unknown id changes nothing.
     */
    public void updateChallengeFirstMove(String id_challenge, String first_move) {
        ensureOpen();
        ContentValues v = new ContentValues(1);
        v.put("firstMove", first_move);
        database.update("challenges", v, "idChallenge=?", new String[]{id_challenge});
    }

    public void updateChallengeResult(String id_challenge, ChallengeDbData.Result result) {
        ensureOpen();
        ContentValues v = new ContentValues(1);
        v.put("result", result.getValue());

        database.update("challenges", v, "idChallenge=?", new String[]{id_challenge});


    }

    /**
     * Removes every row that belongs to the game but keeps its partides and challenges rows, so
     * savePartidaData can reuse the same id. When called from inside a transaction, these deletes
     * join it.
     */
    public void deletePartidaData(long idPartida) {
        ensureOpen();

        String[] args = new String[]{String.valueOf(idPartida)};
        database.delete("jugadors", "id_partida=?", args);
        database.delete("fitxes", "id_partida=?", args);
        database.delete("daus", "id_partida=?", args);
        database.delete("controladors", "id_partida=?", args);

        //estadistiques de la partida
        database.delete("estadistiquesPartida", "id_partida=?", args);
        database.delete("estadistiquesJugador", "id_partida=?", args);
        database.delete("estadistiquesDau", "id_partida=?", args);
        database.delete("estadistiquesVolta", "id_partida=?", args);
        database.delete("estadistiquesVoltaJugador", "id_partida=?", args);

    }

    public void close() {
        if (helper != null)
            helper.close();
    }

    /**
     * Deletes the game completely, including its partides and challenges rows. It uses the handle
     * that deletePartidaData has just ensured is open.
     */
    public void deletePartida(long longValue) {
        deletePartidaData(longValue);

        String[] args = new String[]{String.valueOf(longValue)};
        database.delete("partides", "id=?", args);
        database.delete("challenges", "id_partida=?", args);
    }

    /**
     * owner lists the challenge ids to keep, and every other challenge game is deleted in one
     * transaction. A null or empty list deletes nothing. The outer loop runs once and exists only
     * to reach setTransactionSuccessful.
     */
    public void deleteOldChallenge(List owner) {
        if (owner != null && !owner.isEmpty()) {
            ensureOpen();
            database.beginTransaction();

            try {
                ArrayList partides = loadAllChallenges();
                Iterator i = partides.iterator();

                while (true) {
                    while (i.hasNext()) {
                        ChallengeDbData challengeInfo = (ChallengeDbData) i.next();
                        if (!owner.contains(challengeInfo.getIdChallenge())) {

                            System.out.println("old challenge game deleted " + challengeInfo.getIdChallenge());
                            deletePartida(challengeInfo.getIdPartida());
                        }
                    }

                    database.setTransactionSuccessful();
                    break;
                }
            } finally {
                database.endTransaction();

            }

        }
    }

    /**
     * Works the same way for online games keyed by their Google Play id. Only the online rows
     * returned within the 100-row cap are checked.
     */
    public void deleteOldChallengeGame(List owner) {
        if (owner != null && !owner.isEmpty()) {
            ensureOpen();
            database.beginTransaction();

            try {
                ArrayList partides = loadOnlinePartides();
                Iterator i = partides.iterator();

                while (true) {
                    while (i.hasNext()) {
                        PartidaInfo partidaInfo = (PartidaInfo) i.next();
                        if (!owner.contains(partidaInfo.idGooglePlayGameServices)) {

                            System.out.println("old online game deleted " + partidaInfo.idGooglePlayGameServices);
                            deletePartida(partidaInfo.id);
                        }
                    }

                    database.setTransactionSuccessful();
                    break;
                }
            } finally {
                database.endTransaction();

            }

        }
    }

    /**
     * Stores 1 in firstMoveEnded, which readChallenge reads back as true.
     */
    public void markFirstMoveEnded(String id_challenge) {
        ensureOpen();
        ContentValues v = new ContentValues(1);
        v.put("firstMoveEnded", 1);
        database.update("challenges", v, "idChallenge=?", new String[]{id_challenge});
    }

    /**
     * Returns null when no row matches. A null id matches every row and returns the first
     * challenge. The cursor is closed in every case.
     */
    public ChallengeDbData findChallenge(String id) {
        ensureOpen();
        Cursor c = queryChallenge(id);

        try {
            return c.moveToFirst() ? readChallenge(c) : null;
        } finally {
            if (!c.isClosed()) c.close();
        }

    }

    /**
     * The true flag makes a missing board global row get created first, so the finish is always
     * counted.
     */
    public void updateStatsOnFinish(Controlador controlador, Jugador guanyador) {
        updateGlobalStats(controlador, guanyador, true);
    }

    /**
     * Adds one to iniciades for an existing board row, so 3 becomes 4. When no row exists, it
     * inserts one with iniciades 1 and the current time in milliseconds as the first play time.
     */
    public void incrementStarted(String id) {
        ensureOpen();
        int part_iniciades = 0;
        Cursor c = database.query("estadistiquesGlobalsTauler", new String[]{"iniciades"}, "id_tauler=?", new String[]{id}, null, null, null);
        if (c.moveToFirst()) {
            part_iniciades = c.getInt(0);
            part_iniciades++;
        }
        if (!c.isClosed()) c.close();

        if (part_iniciades != 0) {
            ContentValues values = new ContentValues();
            values.put("iniciades", part_iniciades);

            database.update("estadistiquesGlobalsTauler", values, "id_tauler=?", new String[]{id});
        } else {
            ContentValues values = new ContentValues();
            values.put("iniciades", 1);
            values.put("hora_primera_partida_jugada", System.currentTimeMillis());
            values.put("id_tauler", id);
            database.insert("estadistiquesGlobalsTauler", null, values);

        }

    }

    /**
     * Local saves store -1 as reproducedUpToPlayerTurn. Unless keepLocal is set, they delete
     * earlier local games that have no challenge.
     */
    public void saveLocalPartida(Tauler tauler, boolean keepLocal) {
        savePartidaData(tauler, false, keepLocal, -1);
    }

    /**
     * Online saves never delete local games and store the Google Play id along with the replay
     * position.
     */
    public void saveOnlinePartida(Tauler tauler, int reproducedUpToPlayerTurn) {
        savePartidaData(tauler, true, false, reproducedUpToPlayerTurn);
    }

    /**
     * Returns null when the game has no challenge row.
     */
    public String findChallengeIdByPartida(long id) {
        if (!database.isOpen())
            compileStatements();

        Cursor c = database.query("challenges", new String[]{"idChallenge"}, "id_partida=?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (!c.isClosed()) c.close();
        }

    }

}
