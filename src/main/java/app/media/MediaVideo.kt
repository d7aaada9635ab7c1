/*
 * Playback details for one video: URLs, a challenge JSON string, a start position, and nested
 * duration, audio and subtitle data. getChallengeToken parses the challenge string into a
 * Challenge and returns its token. writeToParcel writes the five Strings, then a presence flag
 * before the start position and before each nested object, which writes itself. MediaVideoCreator
 * reads the same sequence and hands nested data to each type's CREATOR, so write and read order
 * must stay in step.
 */
package app.media

import android.os.Parcel
import android.os.Parcelable
import app.network.response.ParcelUtil
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.google.gson.annotations.SerializedName

@Instrumented
data class MediaVideo(@SerializedName("video_url")val videoUrl: String?,
                      @SerializedName("server_url") val serverUrl: String?,
                      @SerializedName("challenge") val challenge: String?,
                      @SerializedName("analytics_url") val analyticsUrl: String?,
                      @SerializedName("certificate_url") val certificateUrl: String?,
                      @SerializedName("initial_playback_in_seconds") var initialPlaybackInSeconds: Int?,
                      @SerializedName("duration") val duration: DurationPlayer?,
                      @SerializedName("audio") val audio: Audio?,
                      @SerializedName("subtitles") val subtitle: Subtitles?): Parcelable {
    companion object {
        @JvmField
        val CREATOR = MediaVideoCreator()
    }

    fun getChallengeToken(): String {
        val gson = Gson()
        var challengeData: Challenge? = null
        // A null challenge, JSON that throws while parsing, or a parsed challenge without a token
        // all lead to an empty string; parse exceptions are caught and ignored.
        if(challenge != null) {
            try {
                challengeData = GsonInstrumentation.fromJson(gson, challenge,Challenge::class.java)
            } catch (exception: Exception) {}
        }

        return if(challengeData?.token == null) "" else challengeData.token
    }

    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoUrl)
        parcel.writeString(serverUrl)
        parcel.writeString(challenge)
        parcel.writeString(analyticsUrl)
        parcel.writeString(certificateUrl)

        if (initialPlaybackInSeconds == null) {
            parcel.writeInt(0)
        } else {
            // The !! is needed because the property is a var, so the null check above does not
            // smart-cast it.
            ParcelUtil.write(parcel, 1, initialPlaybackInSeconds!!)
        }

        if(duration == null) {
            parcel.writeInt(0)
        } else {
            // The flag before the nested fields tells the reader whether to call
            // DurationPlayer.CREATOR or leave the field null.
            parcel.writeInt(1)
            duration.writeToParcel(parcel, flags)
        }

        if(audio == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            audio.writeToParcel(parcel, flags)
        }

        if(subtitle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            subtitle.writeToParcel(parcel, flags)
        }

    }

    class MediaVideoCreator : Parcelable.Creator<MediaVideo> {
        override fun createFromParcel(parcel: Parcel): MediaVideo {
            // Arguments are evaluated in order, so each read matches the write sequence; for
            // example, a null duration consumes a single 0, and the next int is the audio flag.
            return MediaVideo(parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else DurationPlayer.CREATOR.createFromParcel(parcel),
                if(parcel.readInt() == 0) null else Audio.CREATOR.createFromParcel(parcel),
                if(parcel.readInt() == 0) null else Subtitles.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<MediaVideo?> {
            return arrayOfNulls(size)
        }
    }
}
