/*
 * Carries the final-dialog texts from the ResultTexts model across Android navigation as a
 * hand-written Parcelable. The secondary constructor copies a model. writeToParcel flattens the
 * fields in a fixed order, and the nested Creator, exposed through CREATOR, rebuilds an instance
 * by reading them back in that same order. equals, hashCode and the getters let the receiving side
 * compare and read the values.
 */
package cat.minkusoft.jocstauler.android.vista.navargs

import android.os.Parcel
import android.os.Parcelable
import app.result.ResultTexts

class FinalDialogTextsParcelable(
    private val title: String,
    private val subTitle: String,
    private val mainButtonShare: Boolean?,
    private val tryAgainButton: String,
    private val keepPlayingButton : String,
    private val shareButton: String,
    private val shareTitle: String,
    private val shareMsg: String,
) : Parcelable {
    constructor(model: ResultTexts.FinalDialogTexts) : this(
        model.title,
        model.subTitle,
        model.mainButtonShare,
        model.tryAgainButton,
        model.keepPlayingButton,
        model.shareButton,
        model.shareTitle,
        model.shareMsg
    )

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FinalDialogTextsParcelable) return false

        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (mainButtonShare != other.mainButtonShare) return false
        if (tryAgainButton != other.tryAgainButton) return false
        if (keepPlayingButton != other.keepPlayingButton) return false
        if (shareButton != other.shareButton) return false
        if (shareTitle != other.shareTitle) return false
        if (shareMsg != other.shareMsg) return false

        return true
    }

    /**
     * Combines the fields in declaration order with multiplier 31, and a null mainButtonShare
     * contributes 0, so instances that are equal under equals also hash equally.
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

    class Creator : Parcelable.Creator<FinalDialogTextsParcelable> {

        /**
         * Reads must mirror writeToParcel exactly. Each string is assumed non-null, and the flag
         * is rebuilt from a marker int: 0 gives null, otherwise a second int is read where nonzero
         * means true.
         */
        override fun createFromParcel(parcel: Parcel): FinalDialogTextsParcelable {
            return FinalDialogTextsParcelable(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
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

    override fun toString(): String {
        return "FinalDialogTextsParcelable(title=$title, subTitle=$subTitle, mainButtonShare=$mainButtonShare, tryAgainButton=$tryAgainButton, keepPlayingButton=$keepPlayingButton, shareButton=$shareButton, shareTitle=$shareTitle, shareMsg=$shareMsg)"
    }

    /**
     * The field order here is the format that Creator reads, so reordering either side shifts
     * every later value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(subTitle)
        // The inner writeInt(1) runs while the argument is evaluated, before the outer call. So
        // null writes just 0, true writes 1 then 1, and false writes 1 then 0.
        out.writeInt((if (mainButtonShare == null) 0 else {
            out.writeInt(1)
            if (mainButtonShare) 1 else 0
        }))
        out.writeString(tryAgainButton)
        out.writeString(keepPlayingButton)
        out.writeString(shareButton)
        out.writeString(shareTitle)
        out.writeString(shareMsg)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FinalDialogTextsParcelable> = Creator()
    }

    fun getTitle(): String {
        return title
    }

    fun getSubTitle(): String {
        return subTitle
    }

    fun getMainButtonShare(): Boolean? {
        return mainButtonShare
    }

    fun getTryAgainButton(): String {
        return tryAgainButton
    }

    fun getKeepPlayingButton(): String {
        return keepPlayingButton
    }

    fun getShareButton(): String {
        return shareButton
    }

    fun getShareTitle(): String {
        return shareTitle
    }

    fun getShareMsg(): String {
        return shareMsg
    }


}
