/*
 * Holds one tracking string per playback event, filled by Gson from the JSON keys in the
 * annotations and read back through getters or by PlaybackEvent. It is moved between Android
 * components as a Parcelable. writeToParcel and createFromParcel work purely by position: the
 * fourteen strings are written in one order and read back in that same order into the constructor.
 * Any field added, removed or reordered on one side must change on the other, or values land in
 * the wrong properties.
 */
package app.media

import android.os.Parcel
import android.os.Parcelable
import playback.PlaybackEvent
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves its property null. The
 * properties are private, so the explicit getters below are the only way to read them by name.
 * Some JSON keys differ from the property names, for example "timecode" fills timeCode.
 */
data class TrackingList(
    @SerializedName("tick") private val tick: String?,
    @SerializedName("stop") private val stop: String?,
    @SerializedName("view") private val view: String?,
    @SerializedName("credits") private val credits: String?,
    @SerializedName("error") private val error: String?,
    @SerializedName("timecode") private val timeCode: String?,
    @SerializedName("completion") private val completion: String?,
    @SerializedName("interval") private val interval: String?,
    @SerializedName("dubsubchange") private val dubsubChange: String?,
    @SerializedName("qualitychange") private val qualityChange: String?,
    @SerializedName("episodechange") private val episodeChange: String?,
    @SerializedName("seek") private val seek: String?,
    @SerializedName("pause") private val pause: String?,
    @SerializedName("resume") private val resume: String?
) : Parcelable {

    fun getTimeCode() = timeCode

    fun getTick() = tick

    fun getStop() = stop

    fun getView() = view

    fun getCredits() = credits

    fun getError() = error

    fun getSeek() = seek

    fun getPause() = pause

    fun getResume() = resume

    fun getCompletion() = completion

    fun getInterval() = interval

    fun getDubSubChange() = dubsubChange

    fun getQualityChange() = qualityChange

    fun getEpisodeChange() = episodeChange

    /**
     * The when is exhaustive with no else branch, so adding a PlaybackEvent stops compilation
     * until it is mapped here. Some names differ: START reads view and
     * TRACKTICK reads tick. Returns null when that value is absent.
     */
    fun getTrackingValue(event: PlaybackEvent): String? {
        return when (event) {
            PlaybackEvent.START -> view
            PlaybackEvent.PAUSE -> pause
            PlaybackEvent.TRACKTICK -> tick
            PlaybackEvent.SEEK -> seek
            PlaybackEvent.STOP -> stop
            PlaybackEvent.COMPLETION -> completion
            PlaybackEvent.ERROR -> error
            PlaybackEvent.CREDITS -> credits
            PlaybackEvent.TIMECODE -> timeCode
            PlaybackEvent.INTERVAL -> interval
            PlaybackEvent.RESUME -> resume
            PlaybackEvent.DUB_SUB_CHANGE -> dubsubChange
            PlaybackEvent.QUALITY_CHANGE -> qualityChange
            PlaybackEvent.EPISODE_CHANGE -> episodeChange
        }
    }

    /** Parcelable methods */

    override fun describeContents() = 0

    /**
     * The write order is the constructor order. For example, writing seek before episodeChange
     * here would make createFromParcel put the seek string into episodeChange. writeString also
     * accepts null, so absent values survive the round trip.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(tick)
            writeString(stop)
            writeString(view)
            writeString(credits)
            writeString(error)
            writeString(timeCode)
            writeString(completion)
            writeString(interval)
            writeString(dubsubChange)
            writeString(qualityChange)
            writeString(episodeChange)
            writeString(seek)
            writeString(pause)
            writeString(resume)
        }
    }

    /**
     * Naming the companion object CREATOR gives the class the static CREATOR field that Android
     * looks up when it rebuilds a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<TrackingList> {
        /**
         * Each readString fills the next constructor parameter, from tick through resume, matching
         * the writeToParcel order exactly.
         */
        override fun createFromParcel(parcel: Parcel) = TrackingList(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        /**
         * Returns an array of nulls of the requested size, which the Parcelable.Creator contract
         * uses for typed arrays.
         */
        override fun newArray(size: Int) = arrayOfNulls<TrackingList>(size)
    }
}
