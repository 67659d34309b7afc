/*
 * Reads the final dialog's arguments back out of a navigation Bundle.
 */
package cat.minkusoft.jocstauler.android.vista.dialogs

import android.os.Bundle
import androidx.navigation.NavArgs
import cat.minkusoft.jocstauler.android.vista.navargs.FinalDialogTextsParcelable

/**
 * Arguments of the final dialog, under the keys OfflineMatchNavDirections writes.
 */
class FinalDialogArgs(
    val canKeepPlaying: Boolean,
    val partidaId: Long,
    val texts: FinalDialogTextsParcelable,
    val challengeJson: String?
) : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): FinalDialogArgs {
            // The class loader is set first so the parcelable texts can be unmarshalled. A missing
            // texts entry throws, while a missing boolean or long reads as false or 0.
            bundle.classLoader = FinalDialogArgs::class.java.classLoader
            return FinalDialogArgs(
                bundle.getBoolean("allowKeepPlaying"),
                bundle.getLong("idBdd"),
                bundle.getParcelable<FinalDialogTextsParcelable>("texts")!!,
                bundle.getString("challengeJson")
            )
        }
    }
}
