/*
 * Builds the three NavDirections that leave the online game screen: to the final-result dialog, to
 * the mates list and to a rematch. Callers only use the companion factories, which hide the
 * private action classes. Each action keeps its values and writes them into a fresh Bundle under
 * fixed string keys every time arguments is read. Value-based equals and hashCode make two actions
 * with equal values compare equal.
 */
package cat.minkusoft.jocstauler.android.newonline.match

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import cat.minkusoft.jocstauler.android.vista.navargs.FinalDialogTextsParcelable
import cat.minkusoft.parxis.R
import java.io.Serializable

sealed class GameNavDirections {
    companion object {
        /**
         * challengeJson may be null; it is then stored as a null string under its key.
         */
        fun createFinalDialog(
            allowKeepPlaying:Boolean,
            idBdd:Long,
            texts:FinalDialogTextsParcelable,
            challengeJson:String?
        ): NavDirections {
            return ToFinalDialogAction(allowKeepPlaying,idBdd,texts,challengeJson)
        }

        fun createOnlineMates(
            boardId:String,
            players:String
        ): NavDirections {
            return ToOnlineMatesAction(boardId,players)
        }

        /**
         * quickMatchJustStarted defaults to false, so callers may leave it out.
         */
        fun createRematch(
            idBoard:String,
            idMatch:String,
            quickMatchJustStarted:Boolean = false
        ): NavDirections {
            return ToRematchAction(idBoard,idMatch,quickMatchJustStarted)
        }
    }

    private class ToFinalDialogAction(
        private val allowKeepPlaying:Boolean,
        private val idBdd:Long,
        private val texts:FinalDialogTextsParcelable,
        private val challengeJson:String?
    ): NavDirections {
        /**
         * The navigation action this direction triggers; its destination reads the keys put in
         * arguments below.
         */
        override val actionId: Int = R.id.action_gameOnline_to_final_dialog
        override val arguments: Bundle
            @SuppressLint("ParcelClassLoader")
            get() {
                val result = Bundle()
                result.putBoolean("allowKeepPlaying", this.allowKeepPlaying)
                result.putLong("idBdd", this.idBdd)
                // The type is fixed, so this check only depends on what FinalDialogTextsParcelable
                // implements: Parcelable wins over Serializable, and if it implements neither the
                // exception is thrown when arguments is read, not when the action is built.
                if (Parcelable::class.java.isAssignableFrom(FinalDialogTextsParcelable::class.java)) {
                    result.putParcelable("texts",  this.texts as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(FinalDialogTextsParcelable::class.java)
                ) {
                    result.putSerializable("texts",  this.texts as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        FinalDialogTextsParcelable::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A null challengeJson is put as a null value, so the key is still present.
                result.putString("challengeJson", this.challengeJson)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToFinalDialogAction) return false
            if (allowKeepPlaying!=other.allowKeepPlaying) return false
            if (idBdd!=other.idBdd) return false
            if (texts!=other.texts) return false
            if (challengeJson!=other.challengeJson) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines fields with the usual 31 multiplier; for allowKeepPlaying=true and idBdd=5
            // the first two steps give 1231, then 31*1231+5 = 38166.
            var result = allowKeepPlaying.hashCode()
            result = 31*result + idBdd.hashCode()
            result = 31*result + texts.hashCode()
            // On a null challengeJson, Kotlin's nullable hashCode() returns 0, so no exception is
            // thrown.
            result = 31*result + challengeJson.hashCode()
            return result
        }

        override fun toString(): String = "ActionGameOnlineToFinalDialog(allowKeepPlaying=$allowKeepPlaying, " +
                "idBdd=$idBdd, texts=$texts, challengeJson=$challengeJson)"
    }

    /**
     * Carries the board id and the players JSON string unchanged into the mates screen.
     */
    private class ToOnlineMatesAction(
        private val boardId:String,
        private val players:String
    ): NavDirections {
        override val actionId: Int = R.id.action_gameOnline_to_onlineMates
        override val arguments: Bundle
            @SuppressLint("ParcelClassLoader")
            get() {
                val result = Bundle()
                result.putString("boardId", this.boardId)
                result.putString("players", this.players)
                return result
            }

        /**
         * Equal only when both strings match; two actions for the same board with different player
         * lists differ.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToOnlineMatesAction) return false
            if (boardId!=other.boardId) return false
            if (players!=other.players) return false

            return true
        }

        override fun hashCode(): Int {
            var result = boardId.hashCode()
            result = 31*result + players.hashCode()
            return result
        }

        override fun toString(): String = "ActionGameOnlineToOnlineMates(boardId=$boardId, players=$players)"
    }

    /**
     * Carries the board and match ids plus whether a quick match has just started.
     */
    private class ToRematchAction(
        private val idBoard:String,
        private val idMatch:String,
        private val quickMatchJustStarted:Boolean
    ): NavDirections {
        override val actionId: Int = R.id.action_gameOnline_to_rematch
        override val arguments: Bundle
            @SuppressLint("ParcelClassLoader")
            get() {
                val result = Bundle()
                result.putString("idBoard", this.idBoard)
                result.putString("idMatch", this.idMatch)
                result.putBoolean("quickMatchJustStarted", this.quickMatchJustStarted)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToRematchAction) return false
            if (idBoard!=other.idBoard) return false
            if (idMatch!=other.idMatch) return false
            if (quickMatchJustStarted!=other.quickMatchJustStarted) return false

            return true
        }

        /**
         * Same 31-based combination; quickMatchJustStarted adds 1231 for true or 1237 for false.
         */
        override fun hashCode(): Int {
            var result = idBoard.hashCode()
            result = 31*result + idMatch.hashCode()
            result = 31*result + quickMatchJustStarted.hashCode()
            return result
        }

        override fun toString(): String = "ActionGameOnlineToRematch(idBoard=$idBoard, idMatch=$idMatch, " +
                "quickMatchJustStarted=$quickMatchJustStarted)"
    }
}
