/*
 * Builds board thumbnails for saved games, challenges and online matches, and either shows them in
 * ImageViews or writes them to PNG files. The show methods tag the view and show a cached or
 * archived bitmap at once; otherwise they queue fillImageView on a fixed thread pool.
 * fillImageView posts the scaled base board to the view through the handler, then crossfades to
 * the full thumbnail built by renderThumbnail. renderThumbnail sets up one reused TaulerView per
 * board through a setup function and draws its pieces over the cached base board. The results are
 * cached by drawable id and by thumbnail key, guarded by the loader's lock or by bitmapCache's
 * monitor.
 */
package app.thumbnail

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Handler
import android.util.LongSparseArray
import android.util.SparseArray
import android.widget.ImageView

import app.android.BoardDrawer
import app.boards.BoardGame
import app.boards.GameRegistry

import cat.minkusoft.jocstauler.android.challenge.ChallengeMoveView
import cat.minkusoft.jocstauler.android.vista.TaulerView
import cat.minkusoft.jocstauler.challenge.ChallengeInfo
import cat.minkusoft.jocstauler.challenge.ChallengeMoveForChart
import cat.minkusoft.jocstauler.online.newonline.OnlineActiveMatch
import cat.minkusoft.jocstauler.online.newonline.OnlineMatch

import storage.GameDatabase
import storage.PartidaInfo

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.min

/**
 * Utilitat per càrrega i cache de miniatures de tauler. Cada miniatura compon el tauler base, les
 * peces de la partida i, si n'hi ha, la capa superior del tauler dibuixada per sobre. Els bitmaps
 * base i superiors es cachegen per id de drawable i es reutilitzen entre miniatures.
 */
class ThumbnailLoader(private val context: Context, private val thumbSize: Int, threads: Int) {

    private val boardBitmaps = SparseArray<Bitmap?>() // bitmap base del tauler, per id de drawable
    private val challengeBitmaps = SparseArray<Bitmap?>() // bitmap de la capa superior carregat, per id de drawable
    private val scales = SparseArray<Float>() // factor vector→miniatura, per id de drawable

    /**
     * One reusable view per board id; it is only read and written from renderThumbnail, which
     * holds the loader's lock.
     */
    private val viewsById: MutableMap<String, TaulerView> = HashMap()
    private val bitmapCache = LongSparseArray<Bitmap?>() // miniatura renderitzada, per clau
    private val archiveBitmaps = LongSparseArray<Bitmap?>() // miniatures retirades de la cache, mostrades provisionalment
    /**
     * Created lazily by getMoveView and shared by every thumbnail that draws a move chart.
     */
    private var moveView: ChallengeMoveView? = null
    /**
     * Runs fillImageView off the caller's thread, so up to `threads` thumbnails render at once,
     * although they queue on the loader's lock in renderThumbnail.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(threads)
    /**
     * The no-argument Handler posts to the looper of the thread that builds the loader. The loader
     * must therefore be created on the thread that owns the image views.
     */
    private val handler = Handler()

    /**
     * Renderitza el tauler base escalat a la mida de miniatura, reutilitzant el bitmap entre miniatures.
     */
    @Synchronized
    private fun renderBoard(data: BoardGame, drawableId: Int): Bitmap {
        // The check and the render both run under the loader's lock, so each board is rendered
        // once.
        var cached = boardBitmaps.get(drawableId)
        if (cached == null) {
            // Locking the board object keeps BoardDrawer from running at the same time as the
            // board setups, which also lock on it.
            synchronized(data) {
                val picture = BoardDrawer(data).getPicture2(context.resources)
                // The scale fits the picture inside a thumbSize square and keeps its proportions.
                // For example, an 800x400 picture with thumbSize 200 gives min(0.25, 0.5) = 0.25
                // and a 200x100 bitmap.
                val scale = min(
                    thumbSize.toFloat() / picture.getWidth(),
                    thumbSize.toFloat() / picture.getHeight()
                )
                // Saved per drawable so renderThumbnail can draw pieces, which are in picture
                // coordinates, at the same scale as this base.
                scales.put(drawableId, scale)
                val bitmap = Bitmap.createBitmap(
                    (picture.getWidth() * scale).toInt(),
                    (picture.getHeight() * scale).toInt(),
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                canvas.scale(scale, scale)
                canvas.drawPicture(picture)
                boardBitmaps.put(drawableId, bitmap)
                cached = bitmap
            }
        }
        return cached!!
    }

    /**
     * Retorna el bitmap de la capa superior del tauler, si n'hi ha, carregat un sol cop.
     */
    @Synchronized
    private fun loadBoardBitmap(data: BoardGame, drawableId: Int): Bitmap? {
        var cached = challengeBitmaps.get(drawableId)
        if (cached == null) {
            synchronized(data) {
                cached = BoardDrawer(data).loadTopBitmap(context.resources)
                // A board with no top layer caches nothing, so BoardDrawer is asked again on every
                // call for that drawable.
                if (cached == null) return null
                challengeBitmaps.put(drawableId, cached)
            }
        }
        return cached
    }

    /**
     * Returns the full thumbnail for a key, building it once and caching it. It takes the loader's
     * lock, so it serialises with renderBoard and loadBoardBitmap, and those calls re-enter the
     * same lock.
     */
    @Synchronized
    private fun renderThumbnail(id: String, key: Long, data: BoardGame, drawableId: Int, moveForChart: ChallengeMoveForChart?, tip: (TaulerView) -> Unit): Bitmap {
        var bitmap = synchronized(bitmapCache) { bitmapCache.get(key) }
        if (bitmap == null) {
            //Obtenim la vista
            val v = obtainTaulerView(id)
            // The setup function loads the game, challenge or match state into the view.
            // obtainTaulerView has already cleared any pieces left from an earlier thumbnail.
            tip.invoke(v)
            v.getTaulerWraper().refresh()

            //Obtenim la base del tauler b i fiquem-hi les peces
            val b = renderBoard(data, drawableId)
            // The result is a fresh copy, so the shared base bitmap in boardBitmaps is never drawn
            // on.
            bitmap = Bitmap.createBitmap(b.width, b.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(b, 0f, 0f, null)

            var scale = scales.get(drawableId)
            if (scale == null) {
                // Falls back to another board's scale, or 0.5 if there are none. renderBoard has
                // just stored this drawable's scale, so the fallback only applies when that entry
                // is missing.
                scale = if (scales.size() != 0) scales.valueAt(0) else 0.5f
            }
            // save() lets the top layer below be drawn after restore() in unscaled thumbnail
            // pixels.
            canvas.save()
            canvas.scale(scale, scale)
            v.drawPieces(canvas)

            //Ara afegim el top del tauler
            val topBitmap = loadBoardBitmap(data, drawableId)
            if (topBitmap != null) {
                canvas.restore()
                // The top layer is stretched onto a thumbSize by thumbSize square, whatever the
                // base bitmap's aspect ratio.
                canvas.drawBitmap(topBitmap,
                    Rect(0, 0, topBitmap.width, topBitmap.height),
                    Rect(0, 0, thumbSize, thumbSize),
                    null)
            }

            // The move chart is drawn after this put, but onto the same bitmap object, so the
            // cached entry still gets the moves.
            synchronized(bitmapCache) { bitmapCache.put(key, bitmap) }
            if (moveForChart!=null) {
                val mv = getMoveView()
                mv.taulerView = v
                mv.showMoves(moveForChart)
                mv.draw(canvas)
            }
        }
        return bitmap
    }

    /**
     * Runs on an executor thread. It takes no lock on the loader itself; only renderBoard and
     * renderThumbnail take it. Locking the ImageView serialises renders queued for the same view.
     */
    private fun fillImageView(imageView: ImageView, idTauler: String, key: Long?, viewTag: Any, moveForChart: ChallengeMoveForChart?, tip: ((TaulerView) -> Unit)?) {
        synchronized(imageView) {
            //obtenim board
            val data = try {
                GameRegistry.findBoard(idTauler)
            } catch (e: Exception) {
                // A board id that cannot be resolved leaves the view showing whatever
                // showThumbnail set.
                return
            }
            val drawableId = BoardDrawer.Companion.boardRawId(data.boardType)

            //si no tenim el bitmap volem fer una animació, la preparem
            val animate = synchronized(this) { boardBitmaps.get(drawableId) == null }

            // An archived thumbnail from an earlier render is a better placeholder than the bare
            // board.
            val existingBitmap = if (key == null) null else synchronized(bitmapCache) { archiveBitmaps.get(key) }
            val baseBitmap = existingBitmap ?: renderBoard(data, drawableId) //obtenim el bitmap base
            // When fading in, the final image is held back until the 150 ms fade-in has finished.
            val thumbTime = System.currentTimeMillis() + (if (animate) 150 else 0)
            handler.post { applyBitmap(imageView, viewTag, baseBitmap, animate) } // durant la resta del procés es reprodueix l'animació

            // A null key (showOnlineActive) or no setup function means the view keeps only the
            // base board.
            if (tip != null && key != null) {
                val bitmap = renderThumbnail(idTauler, key, data, drawableId, moveForChart, tip) //posem les fitxes, si fa falta la marquesina i el chart
                val transitionDrawable = TransitionDrawable(arrayOf<Drawable>(
                    BitmapDrawable(context.resources, baseBitmap), //a partir de la base del tauler
                    BitmapDrawable(context.resources, bitmap) //i el seu contingut final
                ))
                // The time left until thumbTime, floored at zero. For example, if the fade started
                // and rendering took 40 ms, the transition is posted after 110 ms; if rendering
                // took 200 ms, it runs at once.
                val duration = thumbTime - System.currentTimeMillis()
                handler.postDelayed({ applyTransition(imageView, viewTag, transitionDrawable) }, duration.coerceAtLeast(0L))
            }
        }
    }

    /**
     * Aplica el bitmap si la vista encara té la mateixa etiqueta i, si el tauler base s'acaba de
     * renderitzar, el fa aparèixer de manera progressiva.
     */
    private fun applyBitmap(view: ImageView, viewTag: Any, bitmap: Bitmap?, animate: Boolean) {
        // Identity on the tag drops results for a view that has since been rebound to another
        // item.
        if (view.getTag() === viewTag) {
            view.setImageBitmap(bitmap)
            if (animate) {
                val d = view.drawable
                d.alpha = 0
                // Fades the new drawable's alpha from 0 to 255 over the same 150 ms used for the
                // thumbTime delay.
                val a = ObjectAnimator.ofPropertyValuesHolder(d, PropertyValuesHolder.ofInt("alpha", 255))
                a.setTarget(d)
                a.duration = 150
                a.start()
            }
        }
    }

    private fun applyTransition(view: ImageView, viewTag: Any, drawable: TransitionDrawable) {
        if (view.getTag() === viewTag) {
            view.setImageDrawable(drawable)
            // Crossfades from the placeholder layer to the finished thumbnail.
            drawable.startTransition(150)
        }
    }

    private fun getMoveView(): ChallengeMoveView {
        var moveView = this.moveView
        if (moveView == null) {
            moveView = ChallengeMoveView(context)
            this.moveView = moveView
            // Lets the chart draw outside the view's own bounds onto the thumbnail canvas.
            moveView.clipChildren = false
        }
        return moveView
    }

    /**
     * Called on the handler's thread, because it touches the ImageView directly. The tag must be
     * set before anything is queued, so later results can check it.
     */
    private fun showThumbnail(imageView: ImageView, idTauler: String, key: Long?, viewTag: Any, moveForChart: ChallengeMoveForChart?, tip: ((TaulerView) -> Unit)?) {
        imageView.tag = viewTag
        val bitmap = if (key == null) null else synchronized(bitmapCache) { bitmapCache.get(key) }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
        } else {
            // On a cache miss the view shows the archived bitmap, or nothing, until fillImageView
            // posts its result.
            imageView.setImageBitmap(if (key == null) null else synchronized(bitmapCache) { archiveBitmaps.get(key) })
            executor.execute { this.fillImageView(imageView, idTauler, key, viewTag, moveForChart, tip) }
        }
    }

    private fun challengeCallback(data: ChallengeInfo): (TaulerView) -> Unit {
        return ChallengeSetup(data)
    }

    private fun onlineCallback(data: OnlineMatch): (TaulerView) -> Unit {
        return OnlineMatchSetup(data)
    }

    /**
     * Writes a full thumbnail without a move chart as a PNG with a unique temp name in folder. Any
     * IOException gives null; the thumbnail stays in bitmapCache under key.
     */
    private fun writeThumbnail(folder: File, name: String, key: Long, data: BoardGame, tip: (TaulerView) -> Unit): File? {
        try {
            if (!folder.exists()) {
                folder.mkdirs()
            }
            val file = File.createTempFile(name, ".png", folder)
            val bitmap = renderThumbnail(data.getBoardId(), key, data, BoardDrawer.Companion.boardRawId(data.boardType), null, tip)
            // PNG is lossless, so the quality argument of 100 has no effect.
            FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
            return file
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    private fun obtainTaulerView(s: String): TaulerView {
        var view = viewsById[s]
        if (view == null) {
            view = TaulerView(context)
            view.createTauler(s, false, true)
            viewsById[s] = view

        } else {
            // A reused view keeps its board but loses its pieces, so the next setup starts from an
            // empty board.
            view.getTaulerWraper().tauler.clearFitxes()
        }
        return view
    }

    /**
     * Drops the cached thumbnail for key, so the next show renders it again and shows the old
     * image meanwhile. An absent key stores null in the archive.
     */
    fun moveToArchive(key: Long) {
        synchronized(bitmapCache) {
            archiveBitmaps.put(key, bitmapCache.get(key))
            bitmapCache.remove(key)
        }
    }

    fun showPartida(partidaInfoBdd: PartidaInfo, imageView: ImageView) {
        val boardId = partidaInfoBdd.idTauler
        val key = partidaInfoBdd.id
        showThumbnail(imageView, boardId, key, partidaInfoBdd, null, PartidaSetup(partidaInfoBdd))
    }

    fun showChallenge(challengeInfo: ChallengeInfo, moveForChart: ChallengeMoveForChart?, imageView: ImageView) {
        val boardId = challengeInfo.gameDefinition!!.boardId!!
        // The key is the challenge's hash code, so equal challenge objects share one cached
        // thumbnail.
        val id = challengeInfo.hashCode().toLong()
        showThumbnail(imageView, boardId, id, challengeInfo, moveForChart, challengeCallback(challengeInfo))
    }

    fun showOnlineActive(onlineActiveMatch: OnlineActiveMatch, imageView: ImageView) {
        showThumbnail(imageView, onlineActiveMatch.boardId, null, onlineActiveMatch, null, null)
    }

    fun showOnlineMatch(onlineActiveMatch: OnlineActiveMatch, matchState: OnlineMatch, imageView: ImageView) {
        val boardId = onlineActiveMatch.boardId
        // The key is the last update value, so each new update of the match misses the cache and
        // renders again.
        val id = onlineActiveMatch.lastUpdate
        showThumbnail(imageView, boardId, id, onlineActiveMatch, null, onlineCallback(matchState))
    }

    fun exportGame(id: Long, directory: File): File? {
        val boardId = GameDatabase.getInstance().findPartidaById(id).idTauler!!
        val data = GameRegistry.findBoard(boardId)
        // The temp-file prefix includes the game id. The key is the game id, in the same key space
        // as showPartida.
        return writeThumbnail(directory, "boardGames$id", id, data, BoardIdSetup(id))
    }

    fun exportChallenge(data: ChallengeInfo?, s: String?, directory: File): File? {
        if (data != null && s != null) {
            // The thumbnail key comes from the name's hash code, so exporting the same name again
            // reuses the cached bitmap.
            val key = s.hashCode().toLong()
            val boardId = data.gameDefinition!!.boardId!!
            return writeThumbnail(directory, s, key, GameRegistry.findBoard(boardId), challengeCallback(data))
        }
        return null
    }

    /**
     * A setup function passed to renderThumbnail. It loads the stored game with this id onto the
     * view's board.
     */
    private class PartidaSetup(private val partidaInfo: PartidaInfo) : (TaulerView) -> Unit {
        override fun invoke(taulerView: TaulerView) {
            setup(taulerView)
        }

        fun setup(taulerView: TaulerView) {
            GameDatabase.getInstance().loadTaulerRequired(taulerView.getTaulerWraper().tauler, partidaInfo.id)
        }
    }

    private class OnlineMatchSetup(private val match: OnlineMatch) : (TaulerView) -> Unit {

        override fun invoke(taulerView: TaulerView) {
            setup(taulerView)
        }
        fun setup(taulerView: TaulerView) {
            // Each source is applied in order (definition, final state, then the local game stored
            // for this match id); each step is skipped when its data is null.
            val significantData = match.def
            if (significantData != null) {
                val gameDefinition = significantData.createGameDefinition(false)
                if (gameDefinition != null) {
                    gameDefinition.setUpBoardForThumbs(taulerView.getTaulerWraper().tauler)
                }
            }
            val evo = match.evo
            if (evo != null) {
                val finalState = evo.finalState
                if (finalState != null) {
                    val dades = finalState.toDades()
                    if (dades != null) {
                        dades.restablirTauler(taulerView.getTaulerWraper().tauler.controlador, false)
                    }
                }
            }
            val partida = GameDatabase.getInstance().findPartidaByGooglePlayId(match.id)
            if (partida != null) {
                val b = partida.id
                GameDatabase.getInstance().loadTaulerRequired(taulerView.getTaulerWraper().tauler, b)
            }
        }
    }

    private class ChallengeSetup(private val info: ChallengeInfo) : (TaulerView) -> Unit {
        override fun invoke(taulerView: TaulerView) {
            setup(taulerView)
        }

        fun setup(taulerView: TaulerView) {
            // First configures the board from the challenge definition, then restores the
            // challenge's initial position onto it.
            val gameDefinition = this.info.gameDefinition!!
            gameDefinition.createGameDefinition(false).setUpBoardForThumbs(taulerView.getTaulerWraper().tauler)
            val initialState = this.info.initialState!!
            initialState.toDades().restablirTauler(taulerView.getTaulerWraper().tauler.controlador, false)
        }
    }

    private class BoardIdSetup(private val id: Long) : (TaulerView) -> Unit {
        override fun invoke(taulerView: TaulerView) {
            setup(taulerView)
        }

        /**
         * Used by exportGame: it loads by game id alone, without a PartidaInfo.
         */
        fun setup(taulerView: TaulerView) {
            GameDatabase.getInstance().loadTaulerRequired(taulerView.getTaulerWraper().tauler, this.id)
        }
    }
    companion object {
    }
}
