/*
 * Plays the Movie passed in the host activity's intent: m0 reads its title, subtitle and video
 * URL, wraps an a_2 player adapter in the g_2 glue, then points the adapter's player at the URL
 * and starts asynchronous preparation. Playback starts through y.i() when c() is already true,
 * otherwise a c_2 entry is queued in x. t0 later calls y.h() on the same glue, so m0 must run
 * first.
 */
package app.details2

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.leanback.app.b0_2
import androidx.leanback.app.c0_2
import d4.a_2
import d4.c_2
import d4.g_2
import java.io.IOException

/** Plays selected video, loads playback controls.  */
class PlaybackVideoFragment : b0_2() {
    /**
     * lateinit: set only in m0, so reaching t0 before m0 throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mTransportControlGlue: g_2<a_2>

    override fun m0(bundle: Bundle?) {
        super.m0(bundle)
        val activity: Activity? = Q()
        val intent = activity?.intent
        // A missing extra makes this cast throw, since null cannot be cast to the non-null Movie
        // type.
        val movie = intent?.getSerializableExtra(VideoDetailsFragment.Movie) as Movie

        val title = movie.title
        val description = movie.subtitle
        val videoUrl = movie.videoUrl

        val glueHost = c0_2(this@PlaybackVideoFragment)
        val playerAdapter = a_2(S())
        mTransportControlGlue = g_2(Q(), playerAdapter)
        mTransportControlGlue.f(glueHost)
        mTransportControlGlue.apply {
            if (!TextUtils.equals(title, E)) {
                E = title
                w?.d()
            }
            if (!TextUtils.equals(description, D)) {
                D = description
                w?.d()
            }
            // start playing now, or as soon as the player is prepared
            if (c()) {
                y.i()
            } else {
                val playWhenPrepared = c_2(this)
                if (x == null) {
                    x = ArrayList()
                }
                x.add(playWhenPrepared)
            }
        }

        val uri = Uri.parse(videoUrl)
        // Player setup runs only when the URL differs from the adapter's current uri h; with the
        // same uri nothing is reset or prepared again.
        if (playerAdapter.h != uri) {
            playerAdapter.h = uri
            playerAdapter.m()
            val dataSource = playerAdapter.h
            if (dataSource != null) {
                try {
                    playerAdapter.c.setDataSource(playerAdapter.b, dataSource)
                } catch (e: IOException) {
                    e.printStackTrace()
                    // A data source that cannot be set aborts m0 by rethrowing the IOException
                    // unchecked.
                    throw RuntimeException(e)
                }
                // STREAM_MUSIC
                playerAdapter.c.setAudioStreamType(3)
                playerAdapter.c.setOnPreparedListener(playerAdapter.k)
                playerAdapter.c.setOnVideoSizeChangedListener(playerAdapter.n)
                playerAdapter.c.setOnErrorListener(playerAdapter.o)
                playerAdapter.c.setOnSeekCompleteListener(playerAdapter.p)
                playerAdapter.c.setOnCompletionListener(playerAdapter.l)
                playerAdapter.c.setOnInfoListener(playerAdapter.q)
                playerAdapter.c.setOnBufferingUpdateListener(playerAdapter.m)
                playerAdapter.l()
                // Listeners are attached before prepareAsync, so k is already registered when
                // preparation completes.
                playerAdapter.c.prepareAsync()
                mTransportControlGlue.i()
            }
        }
    }

    override fun t0() {
        super.t0()
        mTransportControlGlue.y.h()
    }
}
