/*
 * Packs seven strings and one nullable Boolean into an Android Parcelable value object. It is
 * built either directly or from a g_2.a model, and writeToParcel and the CREATOR companion must
 * handle the fields in exactly the same order. The Boolean is stored as a presence int followed,
 * when present, by a value int. equals and hashCode cover all eight fields, so an instance read
 * back from a parcel equals its source.
 */
package cat.minkusoft.jocstaulerlib.vista.navargs

import android.os.Parcel
import android.os.Parcelable

import e.a.a.e.g_2

class FinalDialogTextsParcelable(
    private val title: String,
    private val subTitle: String,
    private val mainButtonShare: Boolean?,
    private val tryAgainButton: String,
    private val keepPlayingButton: String,
    private val shareButton: String,
    private val shareTitle: String,
    private val shareMsg: String
) : Parcelable {
    /**
     * Maps the model's accessors to the fields by position, and the accessor letters do not follow
     * field order, so reordering either list silently swaps texts.
     */
    constructor(model: g_2.a) : this(
        model.g(),
        model.f(),
        model.b(),
        model.h(),
        model.a(),
        model.c(),
        model.e(),
        model.d()
    )

    companion object CREATOR : Parcelable.Creator<FinalDialogTextsParcelable> {
        override fun createFromParcel(parcel: Parcel): FinalDialogTextsParcelable {
            // Reads fields in the order writeToParcel writes them; each !! throws
            // NullPointerException if a string slot holds null.
            return FinalDialogTextsParcelable(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<FinalDialogTextsParcelable?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order defines the parcel layout, and any change must be mirrored in
     * createFromParcel or later fields are read from the wrong slots.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        // Nullable Boolean: presence flag, followed by the value when present
        val mainButtonShare = this.mainButtonShare
        // Example: true writes 1 then 1, false writes 1 then 0, and null writes a single 0, so
        // createFromParcel reads the second int only after a nonzero flag.
        if (mainButtonShare != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (mainButtonShare) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(tryAgainButton)
        parcel.writeString(keepPlayingButton)
        parcel.writeString(shareButton)
        parcel.writeString(shareTitle)
        parcel.writeString(shareMsg)
    }

    fun getKeepPlayingButton(): String {
        return keepPlayingButton
    }

    fun getMainButtonShare(): Boolean? {
        return mainButtonShare
    }

    fun getShareButton(): String {
        return shareButton
    }

    fun getShareMsg(): String {
        return shareMsg
    }

    fun getShareTitle(): String {
        return shareTitle
    }

    fun getSubTitle(): String {
        return subTitle
    }

    fun getTitle(): String {
        return title
    }

    fun getTryAgainButton(): String {
        return tryAgainButton
    }

    override fun toString(): String {
        return "FinalDialogTextsParcelable(title=$title, subTitle=$subTitle, mainButtonShare=$mainButtonShare, tryAgainButton=$tryAgainButton, keepPlayingButton=$keepPlayingButton, shareButton=$shareButton, shareTitle=$shareTitle, shareMsg=$shareMsg)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FinalDialogTextsParcelable) return false
        return title == other.title
                && subTitle == other.subTitle && mainButtonShare == other.mainButtonShare
                && tryAgainButton == other.tryAgainButton && keepPlayingButton == other.keepPlayingButton
                && shareButton == other.shareButton && shareTitle == other.shareTitle && shareMsg == other.shareMsg
    }

    /**
     * Folds the fields with multiplier 31 in declaration order; a null mainButtonShare contributes
     * 0, so two instances with null flags that are equal by equals hash the same.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + subTitle.hashCode()
        result = 31 * result + (mainButtonShare?.hashCode() ?: 0)
        result = 31 * result + tryAgainButton.hashCode()
        result = 31 * result + keepPlayingButton.hashCode()
        result = 31 * result + shareButton.hashCode()
        result = 31 * result + shareTitle.hashCode()
        result = 31 * result + shareMsg.hashCode()
        return result
    }
}
