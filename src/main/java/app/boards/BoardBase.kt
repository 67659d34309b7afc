/*
 * Builds a board's cell graph and its on-screen slot positions from a tree of named elements. A
 * subclass walks that tree inside loadCaselles, passing each opening element to parseElement and
 * each closing one to endElement. parseElement creates cells through createCasella, chains cells
 * inside cami and circuit blocks, records ids and deferred seguent/seguent2 targets, and attaches
 * coordinates to the current CasellaSlots. linkCaselles runs loadCaselles and only then resolves
 * the deferred targets, so a cell may name an id declared after it. Player data comes from
 * GameRegistry through loadJugadors, and several getters load lazily when the constructor skipped
 * loading.
 */
package app.boards

import app.board.CasellaSlots
import app.board.FloatPoint
import app.bridge.TextFacade
import cat.minkusoft.jocstauler.model.Casella
import cat.minkusoft.jocstauler.model.Casella4InARowInferior
import cat.minkusoft.jocstauler.model.Casella4InARowSuperior
import cat.minkusoft.jocstauler.model.Casella4inARow
import cat.minkusoft.jocstauler.model.Casella4inARowGuardades
import cat.minkusoft.jocstauler.model.CasellaBackgammon
import cat.minkusoft.jocstauler.model.CasellaBackgammonGuardades
import cat.minkusoft.jocstauler.model.CasellaBackgammonMortes
import cat.minkusoft.jocstauler.model.CasellaBackgammonPrimera
import cat.minkusoft.jocstauler.model.CasellaBarricade
import cat.minkusoft.jocstauler.model.CasellaBarricadeBifurcacio
import cat.minkusoft.jocstauler.model.CasellaBarricadeFi
import cat.minkusoft.jocstauler.model.CasellaBarricadePreso
import cat.minkusoft.jocstauler.model.CasellaBarricadeProvisionalBarrera
import cat.minkusoft.jocstauler.model.CasellaBarricadeSortida
import cat.minkusoft.jocstauler.model.CasellaCami
import cat.minkusoft.jocstauler.model.CasellaDames
import cat.minkusoft.jocstauler.model.CasellaDamesMortes
import cat.minkusoft.jocstauler.model.CasellaDamesSortida
import cat.minkusoft.jocstauler.model.CasellaEscalaDau
import cat.minkusoft.jocstauler.model.CasellaEscalaSerp
import cat.minkusoft.jocstauler.model.CasellaFi
import cat.minkusoft.jocstauler.model.CasellaIniciCami
import cat.minkusoft.jocstauler.model.CasellaLudo
import cat.minkusoft.jocstauler.model.CasellaLudoFi
import cat.minkusoft.jocstauler.model.CasellaLudoIniciCami
import cat.minkusoft.jocstauler.model.CasellaLudoPreso
import cat.minkusoft.jocstauler.model.CasellaLudoSeguro
import cat.minkusoft.jocstauler.model.CasellaLudoSortida
import cat.minkusoft.jocstauler.model.CasellaNineManMorris
import cat.minkusoft.jocstauler.model.CasellaNineManMorrisGuardades
import cat.minkusoft.jocstauler.model.CasellaNineManMorrisMortes
import cat.minkusoft.jocstauler.model.CasellaNormal
import cat.minkusoft.jocstauler.model.CasellaOcaDaus
import cat.minkusoft.jocstauler.model.CasellaOcaLaberint
import cat.minkusoft.jocstauler.model.CasellaOcaMort
import cat.minkusoft.jocstauler.model.CasellaOcaNormal
import cat.minkusoft.jocstauler.model.CasellaOcaOca
import cat.minkusoft.jocstauler.model.CasellaOcaPont
import cat.minkusoft.jocstauler.model.CasellaOcaSortida
import cat.minkusoft.jocstauler.model.CasellaOcaTrampa
import cat.minkusoft.jocstauler.model.CasellaPreso
import cat.minkusoft.jocstauler.model.CasellaReversi
import cat.minkusoft.jocstauler.model.CasellaReversiGuardades
import cat.minkusoft.jocstauler.model.CasellaSeguro
import cat.minkusoft.jocstauler.model.CasellaSortida
import cat.minkusoft.jocstauler.model.CasellaXines
import cat.minkusoft.jocstauler.model.CasellaXinesSortida
import cat.minkusoft.jocstauler.model.CasellaXinesSortida15Peces
import cat.minkusoft.jocstauler.model.ICasellaInciCami
import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.controlador.Controlador
import cat.minkusoft.jocstauler.model.controlador.PlayerType

/**
 * With skipLoad false the init block loads players and cells at once; with true, the first call to
 * a lazy getter does it. Property initializers and init run in declaration order, so init must
 * stay below data, which it reads.
 */
abstract class BoardBase(val idTauler: String, skipLoad: Boolean) {
    /**
     * deltaX and deltaY carry over between punt elements, so a punt without its own delta reuses
     * the previous one.
     */
    private var deltaY = 0f
    private var deltaX = 0f
    /**
     * Set by parseAmpleTaulerReferencia, defaulting to 800.
     */
    private var ampleTaulerReferencia: Int? = null

    /**
     * Cleared by endElement when a caselles element closes.
     */
    protected var inCaselles = false

    /**
     * Private setter, so subclasses change it through setDaus; endElement clears it when daus
     * closes.
     */
    protected var inDaus = false
        private set

    /**
     * Per player index, the last start-of-path cell created, since put overwrites; linkCaselles
     * points its casellaCami1 at that player's camiByIndex entry.
     */
    private val iniciCamiByIndex = hashMapOf<Int, ICasellaInciCami>()
    /**
     * Per player index, only the first cami cell created, because later ones are not stored.
     */
    private val camiByIndex = hashMapOf<Int, CasellaCami>()
    /**
     * Every created cell in document order, whether or not isTauler was set.
     */
    private val casellaList = arrayListOf<Casella>()
    val controlador: Controlador
        get() = data.controller
    val casellas: ArrayList<Casella>
        get() {
            if (casellaList.isEmpty()) linkCaselles(false)
            return casellaList
        }
    /**
     * One CasellaSlots per cell parsed with isTauler true, in the same order as those cells.
     */
    private val puntList = arrayListOf<CasellaSlots>()
    val casellaSlots: ArrayList<CasellaSlots>
        get() {
            if (puntList.isEmpty()) linkCaselles(true)
            return puntList
        }

    private var inCami = false

    private var inCircuit = false

    private var circular = true

    /**
     * Last cell added inside the current cami or circuit; reset to null when each block opens so
     * blocks are not chained to each other.
     */
    private var previousCasella: Casella? = null
    /**
     * Taken from the first cell created inside a circuit while it is still null; endElement links
     * a circular circuit's last cell back to it.
     */
    private var circuitStart: Casella? = null
    /**
     * Player index to the cell indexes returned by data.getIndexes for that player.
     */
    private val jugadorCasellaMap = hashMapOf<Int, ArrayList<Int>>()
    val jugadorCasellas: HashMap<Int, ArrayList<Int>>
        get() {
            if (jugadorCasellaMap.isEmpty()) loadJugadors()
            return jugadorCasellaMap
        }
    private val jugadors: MutableList<Jugador> = mutableListOf()
    private val playerTypeList = mutableListOf<PlayerType>()

    private var playerTypes: Array<PlayerType>? = null

    private val onlinePlayerTypes = mutableListOf<PlayerType>()
    /**
     * Starts at -1 so a first cami without a jugador attribute gets player 0, the next one player
     * 1, and so on.
     */
    private var currentJugador = -1

    /**
     * fila and columna hold the last values given to createCasella and serve as defaults for the
     * next casella, so a cell without fila or columna inherits the previous one's.
     */
    private var fila = 0

    private var columna = 0
    /**
     * Only cells with a non-empty id are stored; a repeated id keeps the later cell.
     */
    private val casesById = hashMapOf<String, Casella?>()
    private val seguentLinks = arrayListOf<Pair<Casella, String>>()
    private val seguent2Links = arrayListOf<Pair<CasellaBarricadeBifurcacio, String>>()
    /**
     * Read during construction, before the init block, because init may call loadJugadors, which
     * uses it.
     */
    val data = GameRegistry.findBoard(idTauler)
    /**
     * Holds the first bridge seen for each idPont; later bridges with the same idPont get parella
     * set to that stored one.
     */
    private var pontMap: HashMap<String, CasellaOcaPont>? = null
    private var escalaMap: HashMap<String, CasellaEscalaSerp>? = null
    /**
     * Slot of the casella being parsed; it is null outside a casella, so layout elements there hit
     * the !! checks and throw.
     */
    private var currentPoint: CasellaSlots? = null
    /**
     * Last placed position, the base for a punt that gives x as 0.
     */
    private var lastX = 0f
    private var lastY = 0f

    /**
     * linkCaselles replaces it with a fresh empty map on each run; reading it while null triggers
     * linkCaselles(true).
     */
    var cachedCasellas: HashMap<Int, FloatPoint>? = null
        get() {
            if (field == null) linkCaselles(true)
            return field!!
        }
        private set

    init {
        if (!skipLoad) {
            loadJugadors()
            linkCaselles(true)
        }
    }

    /**
     * Appends one entry per player definition to playerTypeList, onlinePlayerTypes,
     * jugadorCasellaMap and jugadors without clearing them first, so callers only run it when
     * their list is empty or playerTypes is null.
     */
    private fun loadJugadors() {
        playerTypes = data.playerTypes
        data.players.forEachIndexed { index, definition ->
            playerTypeList.add(definition.type)
            // An online player maps to TYPE_ONLINE; any other player maps to the online equivalent
            // of its own type.
            onlinePlayerTypes.add(if (definition.isOnline) PlayerType.TYPE_ONLINE else definition.type.onlineEquivalent())
            val s = TextFacade.getPlayerName(definition.nameId)
            val jugador = Jugador(index, s, data.minDice)
            jugador.color = definition.color
            val jugadorPeces = ArrayList<Int>()
            for (bc in data.getIndexes(index)) jugadorPeces.add(bc)
            jugadorCasellaMap.put(index, jugadorPeces)
            jugadors.add(jugador)
        }
    }

    /**
     * Order matters: resetting the cache and pending links, then parsing through loadCaselles,
     * then resolving links, because targets may be declared after the cells that name them.
     */
    private fun linkCaselles(saveCaselles: Boolean) {
        cachedCasellas = hashMapOf()
        seguentLinks.clear()
        seguent2Links.clear()
        loadCaselles(saveCaselles)
        for (jugador in iniciCamiByIndex.keys) {
            val casellaIni = iniciCamiByIndex[jugador] ?: continue
            casellaIni.casellaCami1 = camiByIndex[jugador]
        }
        // seguentLinks and seguent2Links keep every source cell with its target id, so several
        // cells may name the same seguent or seguent2. An id never declared leaves it null.
        for ((casella, id) in seguentLinks) {
            // Runs after parsing, so an explicit seguent overrides the link made by cami or
            // circuit chaining and by circular closing.
            casella.seguent = casesById[id]
        }
        for ((bifurcacio, id) in seguent2Links) {
            bifurcacio.seguent2 = casesById[id]
        }
    }

    /**
     * The subclass parses here, calling parseElement and endElement for each element; the flag is
     * passed through unchanged.
     */
    protected abstract fun loadCaselles(saveCaselles: Boolean)
    /**
     * In the reads below, parseElement passes the value to fall back on as the last argument; a
     * RuntimeException from readFloat makes parseElement retry the same attribute with readInt.
     */
    protected abstract fun readString(path: Any, name: String): String?
    protected abstract fun readInt(path: Any, name: String, value: Int): Int
    protected abstract fun readBoolean(path: Any, name: String, value: Boolean): Boolean
    protected abstract fun readFloat(path: Any, name: String, value: Float): Float
    /**
     * Maps tipus to a cell class, updates the side tables for paths, bridges and ladders, and
     * throws on an unknown tipus.
     */
    private fun createCasella(
        id: String?,
        jugador: Int,
        tipus: String,
        fila: Int,
        columna: Int,
        idPont: String?,
        idEscala: String?,
        origen: Boolean,
        con: String?
    ): Casella {
        // These types belong to one player, so a negative jugador is rejected; for example a cami
        // cell read outside a cami block without a jugador attribute gets -1 and throws here.
        if (jugador < 0 && (tipus == "backgammonGuardades" || tipus == "backgammonMortes" ||
                    tipus == "backgammonPrimera" || tipus == "cami" ||
                    tipus == "iniciCami" || tipus == "sortida" ||
                    tipus == "preso")
        ) {
            throw RuntimeException("falta definir el jugador corresponent a aquesta casella")
        }
        // Stored so the next casella can default to them.
        this.fila = fila
        this.columna = columna
        return when (tipus) {
            "dames" -> CasellaDames(fila, columna)
            "damesMortes" -> CasellaDamesMortes()
            "damesSortida" -> CasellaDamesSortida(
                fila,
                columna, jugador
            )

            "nine" -> {
                // "con" lists the neighbours as "Direction:id" pairs separated by commas
                val result: MutableMap<CasellaNineManMorris.Direction, CasellaNineManMorris>
                // Each neighbour id must already be in casesById, that is declared earlier, or the
                // cast of null fails; an unknown direction name makes valueOf throw. The
                // LinkedHashMap keeps the listed order, and a repeated direction keeps the later
                // cell.
                if (con != null) {
                    result = LinkedHashMap<CasellaNineManMorris.Direction, CasellaNineManMorris>()
                    for (s in con.split(",")) {
                        val split =
                            s.split(":")
                        val entry =
                            CasellaNineManMorris.Direction.valueOf(split[0]) to casesById[split[1]] as CasellaNineManMorris
                        result[entry.first] = entry.second
                    }
                } else result = mutableMapOf()
                // A nine cell without an id is named "noId".
                CasellaNineManMorris(id ?: "noId", result)
            }

            "nineMortes" -> CasellaNineManMorrisMortes()
            "nineGuardades" -> CasellaNineManMorrisGuardades()
            "fourinarow" -> Casella4inARow(columna, fila)
            "fourinarowGuardades" -> Casella4inARowGuardades()
            "fourinarowSuperior" -> Casella4InARowSuperior(columna, fila)
            "fourinarowInferior" -> Casella4InARowInferior(columna, fila)
            "reversi" -> CasellaReversi(fila, columna)
            "reversiGuardades" -> CasellaReversiGuardades()
            "normal" -> CasellaNormal()
            "seguro" -> CasellaSeguro()
            "ludoSeguro" -> CasellaLudoSeguro()
            "iniciCami" -> {
                val casellaIniciCami = CasellaIniciCami(jugador)
                iniciCamiByIndex.put(jugador, casellaIniciCami)
                casellaIniciCami
            }

            "ludoIniciCami" -> {
                val casellaLudoIniciCami = CasellaLudoIniciCami(jugador)
                iniciCamiByIndex.put(jugador, casellaLudoIniciCami)
                casellaLudoIniciCami
            }

            "fi" -> CasellaFi()
            "cami" -> {
                val casellaCami = CasellaCami(jugador)
                // Only the first cami cell per player is kept, so the start cell links to the head
                // of that player's path.
                if (camiByIndex[jugador] == null) {
                    camiByIndex[jugador] = casellaCami
                }
                casellaCami
            }

            "preso" -> CasellaPreso(jugador)
            "backgammonGuardades" -> CasellaBackgammonGuardades(jugador)
            "backgammonPrimera" -> CasellaBackgammonPrimera(jugador)
            "backgammonMortes" -> CasellaBackgammonMortes(jugador)
            "backgammon" -> CasellaBackgammon()
            "ludo" -> CasellaLudo()
            "ludoSortida" -> CasellaLudoSortida(jugador)
            "ludoPreso" -> CasellaLudoPreso(jugador)
            "ludoFi" -> CasellaLudoFi()
            "barricade" -> CasellaBarricade()
            "bifurcacioBarricade" -> CasellaBarricadeBifurcacio()
            "provisionalBarricade" -> CasellaBarricadeProvisionalBarrera()
            "sortidaBarricade" -> CasellaBarricadeSortida(jugador)
            "presoBarricade" -> CasellaBarricadePreso(jugador)
            "finalBarricade" -> CasellaBarricadeFi()
            "sortida" -> CasellaSortida(jugador)
            "laberint" -> CasellaOcaLaberint()
            "presoOca" -> CasellaOcaTrampa(CasellaOcaTrampa.TipusTrampa.Preso)
            "xines" -> CasellaXines(fila, columna)
            "xinesSortida" -> CasellaXinesSortida(
                fila,
                columna,
                jugador
            )

            "xinesSortidaAux" -> CasellaXinesSortida15Peces(fila, columna, jugador)
            "hostal" -> CasellaOcaTrampa(CasellaOcaTrampa.TipusTrampa.Hostal)
            "normalOca" -> CasellaOcaNormal()
            "sortidaOca" -> CasellaOcaSortida()
            "oca" -> CasellaOcaOca()
            "pont" -> {
                // Example: the first pont with idPont p1 is stored; a second and any third with p1
                // get parella set to the first, and the map is unchanged. idPont daus yields a
                // CasellaOcaDaus, and a first bridge with no idPont throws on the !!.
                if (pontMap == null) pontMap = hashMapOf()
                val pont = if ("daus" == idPont) CasellaOcaDaus() else CasellaOcaPont()
                pontMap!![idPont]?.let { pont.parella = it }
                    ?: run { pontMap!![idPont!!] = pont }
                pont
            }

            "pou" -> CasellaOcaTrampa(CasellaOcaTrampa.TipusTrampa.Pou)
            "mort" -> CasellaOcaMort()
            "escala" -> {
                // The first escala with an idEscala is stored; when a second one arrives, the one
                // whose origen is true gets desti set to the other. If the second is the origin,
                // its desti is the stored cell; otherwise the stored cell's desti becomes the
                // second.
                if (escalaMap == null) escalaMap =
                    hashMapOf<String, CasellaEscalaSerp>()
                val escala = CasellaEscalaSerp()
                escalaMap!![idEscala]?.let {
                    (if (origen) escala else it).desti = if (origen) it else escala
                } ?: run { escalaMap!!.put(idEscala!!, escala) }
                escala
            }

            "escalaDau" -> CasellaEscalaDau()
            else -> throw RuntimeException("casella sense tipus definit: $tipus")
        }
    }

    /**
     * Lets subclasses set inDaus, whose setter is private.
     */
    protected fun setDaus(daus: Boolean) {
        inDaus = daus
    }

    /**
     * Handles one element per call; each name is tested separately, and layout names are acted on
     * only when isTauler is true.
     */
    protected fun parseElement(elementName: String, path: Any, isTauler: Boolean) {
        if ("cami" == elementName) {
            inCami = true
            previousCasella = null
            // Without a jugador attribute each cami block takes the next player index.
            currentJugador = readInt(path, "jugador", currentJugador + 1)
        }
        if ("circuit" == elementName) {
            inCircuit = true
            previousCasella = null
            circular = readBoolean(path, "circular", true)
        }
        if ("casella" == elementName) {
            // Inside a cami every cell takes the block's player and any jugador attribute on the
            // cell is ignored.
            val jugador = if (inCami) currentJugador else readInt(path, "jugador", -1)
            val id = readString(path, "id")
            val casella = createCasella(
                id,
                jugador,
                readString(path, "tipus")!!,
                readInt(path, "fila", fila),
                readInt(path, "columna", columna),
                readString(path, "idPont"),
                readString(path, "idEscala"),
                readBoolean(path, "origen", false),
                readString(path, "con")
            )
            casellaList.add(casella)
            if (isTauler) {
                currentPoint = CasellaSlots(casella)
                puntList.add(currentPoint!!)
            }
            if (!id.isNullOrEmpty()) casesById[id] = casella

            // Targets are resolved later in linkCaselles; an empty value is ignored.
            readString(path, "seguent")?.takeIf { it.isNotEmpty() }?.let { seguentLinks.add(casella to it) }
            // Only a bifurcacioBarricade cell may carry seguent2; any other type fails the cast.
            readString(path, "seguent2")?.takeIf { it.isNotEmpty() }
                ?.let { seguent2Links.add(casella as CasellaBarricadeBifurcacio to it) }

            // These flags are only valid on barricade cells; another type fails the cast.
            if (readBoolean(path, "barreraBarricade", false))
                (casella as CasellaBarricade).isTeBarricadeAlInici = true
            if (readBoolean(path, "primeraFilaBarricade", false))
                (casella as CasellaBarricade).isPotBarrera = false

            // Inside a block each new cell becomes the seguent of the one before it.
            if (inCami || inCircuit) {
                if (previousCasella != null) {
                    previousCasella!!.seguent = casella
                }
                previousCasella = casella
            }
            if (inCircuit && circuitStart == null) {
                circuitStart = casella
            }
        }
        if (isTauler) {
            if ("punt" == elementName) {
                // Coordinates may be written as floats or as ints; the int read runs only when the
                // float read throws.
                var x = try {
                    readFloat(path, "x", 0f)
                } catch (rx: RuntimeException) {
                    readInt(path, "x", 0).toFloat()
                }
                var y = try {
                    readFloat(path, "y", 0f)
                } catch (rx: RuntimeException) {
                    readInt(path, "y", 0).toFloat()
                }
                deltaX = try {
                    readFloat(path, "deltaX", deltaX)
                } catch (rx: RuntimeException) {
                    readInt(path, "deltaX", deltaX.toInt()).toFloat()
                }
                deltaY = try {
                    readFloat(path, "deltaY", deltaY)
                } catch (rx: RuntimeException) {
                    readInt(path, "deltaY", deltaY.toInt()).toFloat()
                }
                // An x of 0 means relative placement, and any y read is discarded: with lastX 100,
                // lastY 50, deltaX 40 and deltaY 0 the point is (140, 50).
                if (x == 0f) {
                    x = lastX + deltaX
                    y = lastY + deltaY
                }
                currentPoint!!.setPosition(x, y)
                lastX = x
                lastY = y
                // Example: a point at (200, 100) with separacioH 30 and separacioV 0 gets extra
                // points at (170, 100) and (230, 100).
                val sepH = readInt(path, "separacioH", 0)
                val sepV = readInt(path, "separacioV", 0)
                // extra points on both sides of the centre
                if (sepH > 0 || sepV > 0) {
                    currentPoint!!.addPoint(
                        currentPoint!!.x - sepH,
                        currentPoint!!.y - sepV
                    )
                    currentPoint!!.addPoint(
                        currentPoint!!.x + sepH,
                        currentPoint!!.y + sepV
                    )
                }
            }
            // Absolute integer coordinates, not offsets.
            if ("puntSecundari" == elementName) {
                currentPoint!!.addPoint(
                    readInt(path, "x", 0).toFloat(),
                    readInt(path, "y", 0).toFloat()
                )
            }
            // Offset from the current point's position.
            if ("puntExtrem" == elementName) {
                val dx = readInt(path, "deltaX", 0)
                val dy = readInt(path, "deltaY", 0)
                currentPoint!!.addPoint(
                    currentPoint!!.x + dx,
                    currentPoint!!.y + dy
                )
            }
            if ("sepMaxima" == elementName) {
                currentPoint!!.setStepX(readInt(path, "x", 0))
                currentPoint!!.setStepY(readInt(path, "y", 0))
            }
            if ("connexio" == elementName) {
            }
        }
    }

    protected fun endElement(elementName: String) {
        if ("cami" == elementName) {
            inCami = false
        }
        if ("circuit" == elementName) {
            inCircuit = false
            if (circular) {
                // A circular circuit links its last cell back to circuitStart; a circuit with no
                // cells throws on the !!.
                previousCasella!!.seguent = circuitStart
            }
        }
        if ("casella" == elementName) {
            // Layout elements after this close and before the next casella find currentPoint null.
            currentPoint = null
        }
        if ("caselles" == elementName) {
            inCaselles = false
        }
        if ("daus" == elementName) {
            inDaus = false
        }
    }

    /**
     * Loads players on first use when the list is empty.
     */
    fun getJugadors(): MutableList<Jugador> {
        if (jugadors.isEmpty()) loadJugadors()
        return jugadors
    }

    fun getNom(): String {
        return TextFacade.getGameName(data.gameNameId)
    }

    /**
     * Position in getPlayerTypes of the given player's type, or 0 when it is not found; with types
     * [A, B, C] and a player of type C the result is 2.
     */
    fun getPlayerTypeIndex(index: Int): Int {
        val s = getPlayerTypes()
        s!!.withIndex().forEach {
            if (playerTypeList[index] == it.value) return it.index
        }
        return 0
    }

    /**
     * Loads players first if no type has been recorded yet; an index past the player count throws.
     */
    fun getPlayerType(index: Int): PlayerType {
        if (playerTypeList.isEmpty()) loadJugadors()
        return playerTypeList[index]
    }

    fun getPlayerTypes(): Array<PlayerType>? {
        if (playerTypes == null) loadJugadors()
        return playerTypes
    }

    /**
     * Reads the reference board width, 800 when absent.
     */
    fun parseAmpleTaulerReferencia(path: Any) {
        ampleTaulerReferencia = readInt(path, "ampleTaulerReferencia", 800)
    }
}
