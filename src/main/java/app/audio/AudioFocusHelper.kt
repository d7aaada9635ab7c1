/*
 * Requests and releases audio focus for the Activity passed in, choosing the focus API by platform
 * level. requestFocus fetches the AudioManager, stores it and, on Android O and later, the built
 * AudioFocusRequest, then sets focused from whether the grant came back. abandonFocus releases
 * focus through the matching API using those stored objects and clears them. requestFocus must run
 * before abandonFocus, because abandonFocus does nothing while audioManager is still null.
 */
package app.audio

import android.app.Activity
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

class AudioFocusHelper(context: Context, var onFocusLost: () -> Unit,
                       var onFocusChanged: (Boolean) -> Unit) {
    /**
     * Throws ClassCastException when the context is not an Activity, so the helper can't be built
     * from an application context.
     */
    val activity = context as Activity
    /**
     * The same listener instance serves both the request and the pre-O release, because the pre-O
     * API matches the release by listener identity.
     */
    val focusChangeListener = AudioFocusListener(this)
    var audioManager: AudioManager? = null
    var focusRequest: AudioFocusRequest? = null
    var focused = false

    fun requestFocus() {
        // Reset first, so a denied or failed request leaves focused false.
        focused = false
        val am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager = am
        synchronized(Any()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(focusChangeListener)
                    .build()

                // Only AUDIOFOCUS_REQUEST_GRANTED counts as focused; a delayed or failed result
                // leaves it false.
                focused = audioManager!!.requestAudioFocus(focusRequest!!) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

            } else {
                focused = am.requestAudioFocus(focusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

            }
        }
    }

    fun abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Skips the release when requestFocus never ran or focus was already abandoned.
            if (focusRequest != null && audioManager != null) {
                audioManager!!.abandonAudioFocusRequest(focusRequest!!)
            }
        }
        else {
            audioManager?.abandonAudioFocus(focusChangeListener)
        }
        // Clearing the state lets a later requestFocus start fresh.
        focused = false
        audioManager = null
        focusRequest = null
    }
}
