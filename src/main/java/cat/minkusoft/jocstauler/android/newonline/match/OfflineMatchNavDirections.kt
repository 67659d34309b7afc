/*
 * Creates the one NavDirections that takes the offline game screen to its final-result dialog,
 * used by OfflineMatchFragment.buildFinalDialogResult. The private action keeps its four values
 * and builds a new Bundle under fixed keys whenever arguments is read, with value-based equality.
 */
package cat.minkusoft.jocstauler.android.newonline.match

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import cat.minkusoft.jocstauler.android.vista.navargs.FinalDialogTextsParcelable
import cat.minkusoft.parxis.R
import java.io.Serializable

sealed class OfflineMatchNavDirections {
    companion object {
        fun create(
            allowKeepPlaying:Boolean,
            idBdd:Long,
            texts:FinalDialogTextsParcelable,
            challengeJson:String?
        ): NavDirections {
            return ToFinalDialogAction(allowKeepPlaying,idBdd,texts,challengeJson)
        }
    }

    private class ToFinalDialogAction(
        private val allowKeepPlaying:Boolean,
        private val idBdd:Long,
        private val texts:FinalDialogTextsParcelable,
        private val challengeJson:String?
    ): NavDirections {
        /**
         * Targets the offline final-dialog action, so the receiving dialog reads the same keys as
         * from the online screen.
         */
        override val actionId: Int = R.id.action_gameOffline_to_final_dialog
        override val arguments: Bundle
            @SuppressLint("ParcelClassLoader")
            get() {
                val result = Bundle()
                result.putBoolean("allowKeepPlaying", this.allowKeepPlaying)
                result.putLong("idBdd", this.idBdd)
                // Decided only by what FinalDialogTextsParcelable implements; Parcelable is tried
                // first, and a type with neither interface throws UnsupportedOperationException
                // when arguments is read.
                if (Parcelable::class.java.isAssignableFrom(FinalDialogTextsParcelable::class.java)) {
                    result.putParcelable("texts",  this.texts as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(FinalDialogTextsParcelable::class.java)) {
                    result.putSerializable("texts",  this.texts as Serializable)
                } else {
                    throw UnsupportedOperationException(FinalDialogTextsParcelable::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A null challengeJson still puts the key, with a null value.
                result.putString("challengeJson", this.challengeJson)
                return result
            }

        /**
         * Two actions are equal only when all four values are equal, texts compared with its own
         * equals.
         */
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
            var result = allowKeepPlaying.hashCode()
            result = 31*result + idBdd.hashCode()
            result = 31*result + texts.hashCode()
            // Kotlin's nullable hashCode() gives 0 for a null challengeJson, so offline games
            // without a challenge hash without error.
            result = 31*result + challengeJson.hashCode()
            return result
        }

        override fun toString(): String = "ActionGameOfflineToFinalDialog(allowKeepPlaying=$allowKeepPlaying, " +
                "idBdd=$idBdd, texts=$texts, challengeJson=$challengeJson)"
    }
}
