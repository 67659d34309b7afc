/*
 * Loads a board's squares and dice points by walking its XML resource with a pull parser. The
 * first start tag, whatever its name, is taken as the root and sets the reference width. After
 * <caselles>, later start tags go to BoardBase's parseElement, and <dau> tags met while inDaus
 * fill cachedCasellas. Every end tag goes to endElement. The read* overrides treat path as the
 * parser sitting on the current tag, and the parser is closed even when parsing throws.
 */
package config

import android.content.res.XmlResourceParser
import app.android.BoardResourceLoader
import app.board.FloatPoint
import app.boards.BoardBase
import cat.minkusoft.jocstauler.model.controlador.Controlador
import org.xmlpull.v1.XmlPullParser

/**
 * A board read from its XML resource (res/xml/tauler_*.xml): the root element gives the reference
 * width, <caselles> holds the squares, read by BoardBase, and <daus> the dice slots, each
 * <dau id x y>, kept in cachedCasellas by id.
 */
class TaulerConfig(boardId: String, skipLoad: Boolean) : BoardBase(boardId, skipLoad) {

    fun createControlador(): Controlador = data.controller

    fun getName(): String = getNom()

    override fun loadCaselles(saveCaselles: Boolean) {
        val parser = BoardResourceLoader.getBoardXml(data.boardResId)
        try {
            var root = true
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> {
                        val name = parser.name
                        if (root) {
                            parseAmpleTaulerReferencia(parser)
                            root = false
                        }
                        when {
                            name == "caselles" -> inCaselles = true
                            name == "daus" -> setDaus(true)
                            // A dau with no id lands at key 0, and a repeated id overwrites the
                            // earlier point; the !! throws if cachedCasellas is still null here.
                            inDaus && name == "dau" -> cachedCasellas!![readInt(parser, "id", 0)] =
                                FloatPoint(readFloat(parser, "x", 0f), readFloat(parser, "y", 0f))
                            inCaselles -> parseElement(name, parser, saveCaselles)
                        }
                    }
                    XmlPullParser.END_TAG -> endElement(parser.name)
                }
            }
        } finally {
            parser.close()
        }
    }

    override fun readString(path: Any, name: String): String? =
        (path as XmlResourceParser).getAttributeValue(null, name)

    /**
     * A missing attribute gives the default, but text that is not an integer, such as "3.5",
     * throws NumberFormatException instead.
     */
    override fun readInt(path: Any, name: String, value: Int): Int =
        readString(path, name)?.toInt() ?: value

    /**
     * Only "true", in any letter case, reads as true; any other text that is present gives false,
     * not the default.
     */
    override fun readBoolean(path: Any, name: String, value: Boolean): Boolean =
        readString(path, name)?.toBoolean() ?: value

    override fun readFloat(path: Any, name: String, value: Float): Float =
        readString(path, name)?.toFloat() ?: value
}
