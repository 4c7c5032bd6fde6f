/*
 * Media item model that Gson fills from the content API, that recycler lists bind through
 * IRecyclerBinding, and that passes between components as a Parcelable. Identity rests on path:
 * equals and hashCode use its absolute File form, and getUniqueId uses its raw string hash. The
 * media type is worked out from path on each call.
 */
package top.videostatus.status.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.databinding.BaseObservable
import com.google.gson.annotations.SerializedName
import java.io.File
import top.videostatus.common.adapter.IRecyclerBinding
import top.videostatus.common.utils.Constants
import top.videostatus.common.utils.SystemUtil

open class StatusInfo : BaseObservable, IRecyclerBinding, Parcelable {

    @SerializedName("authorId")
    var authorId = ""

    @SerializedName("authorName")
    var authorName = ""

    @SerializedName("authorIcon")
    var authorIcon = ""

    @SerializedName("mediaUrl")
    var path = ""

    @SerializedName("mediaPreviewUrl")
    var mediaPreviewUrl = ""

    var itemId = 0
    var viewType = 0
    var tag = 0

    private var mediaType: Int = 0

    @SerializedName("id")
    var contentId = 0

    @SerializedName("contentType")
    var contentType = 0

    @SerializedName("width")
    var width = 0

    @SerializedName("height")
    var height = 0

    constructor()

    override fun equals(other: Any?): Boolean {
        // Equality needs both paths to be nonempty. Relative paths are resolved against the
        // working directory before comparing, so a relative and an absolute spelling of the same
        // file match.
        return other is StatusInfo && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(other.path) && File(
            path
        ).absolutePath == File(other.path).absolutePath
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one needs the
     * same change to the other. The !! throws if a string slot holds null.
     */
    constructor(parcel: Parcel) : this() {
        itemId = parcel.readInt()
        viewType = parcel.readInt()
        tag = parcel.readInt()
        contentId = parcel.readInt()
        contentType = parcel.readInt()
        authorId = parcel.readString()!!
        authorName = parcel.readString()!!
        authorIcon = parcel.readString()!!
        path = parcel.readString()!!
        width = parcel.readInt()
        height = parcel.readInt()
        mediaPreviewUrl = parcel.readString()!!
    }

    override fun getVariableId(): Int {
        return itemId
    }

    override fun getItemViewType(): Int {
        return viewType
    }

    /**
     * Uses the path string's hash plus 1, not the absolute path that equals uses. CommonAdBean
     * uses its adId hash plus 2 instead.
     */
    override fun getUniqueId(): Int {
        return (path.hashCode() + 1)
    }

    override fun hashCode(): Int {
        // The same absolute path that equals compares.
        return File(path).absolutePath.hashCode()
    }

    /**
     * Computed from path via SystemUtil on every call, with Constants.ITEM_TYPE_IMAGE passed
     * along.
     */
    fun getMediaType(): Int {
        return SystemUtil.getMediaType(path, Constants.ITEM_TYPE_IMAGE)
    }

    fun setMediaType(type: Int) {
        this.mediaType = type
    }

    override fun toString(): String {
        return "StatusInfo(contentId='$contentId', mediaType='${getMediaType()}', path='$path', width=$width, height=$height)"
    }

    /**
     * mediaType is not written. After unparceling, getMediaType still answers because it reads
     * path.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(itemId)
        parcel.writeInt(viewType)
        parcel.writeInt(tag)
        parcel.writeInt(contentId)
        parcel.writeInt(contentType)
        parcel.writeString(authorId)
        parcel.writeString(authorName)
        parcel.writeString(authorIcon)
        parcel.writeString(path)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(mediaPreviewUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android's Parcelable
     * lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<StatusInfo> {
        override fun createFromParcel(parcel: Parcel): StatusInfo {
            return StatusInfo(parcel)
        }

        override fun newArray(size: Int): Array<StatusInfo?> {
            return arrayOfNulls(size)
        }
    }


}
