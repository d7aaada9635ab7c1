/*
 * Builds a focusable leanback card for a channel: it inflates item_ribbon_channel into itself and
 * caches the image, progress bar, play icon and text views for callers to fill, all assigned
 * before construction ends.
 */
package app.ribbon

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.BaseCardView
import app.config2.SessionRepository
import app.typeface.TypefaceProvider
import app.util.setTypeface
import com.alrarix.clarovideo_atv.R
import com.google.android.material.progressindicator.LinearProgressIndicator
import ui.text.font.FontWeight

@SuppressLint("ViewConstructor")
open class ChannelCardView(context: Context) :
    BaseCardView(context, null, R.attr.baseCardViewStyle) {
    lateinit var imageView: ImageView
    lateinit var progressBar: LinearProgressIndicator
    lateinit var playIcon: ImageView
    lateinit var title: TextView
    lateinit var channelInfo: TextView
    lateinit var schedule: TextView
    lateinit var eventTag: TextView

    val strings = SessionRepository.getInstance().sdk

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.item_ribbon_channel, this)
        // Each !! turns a missing id in the layout into a NullPointerException at construction,
        // not on first use.
        imageView = findViewById<ImageView>(R.id.image)!!
        progressBar = findViewById<LinearProgressIndicator>(R.id.progress_indicator)!!
        playIcon = findViewById<ImageView>(R.id.play_icon)!!
        title = findViewById<TextView>(R.id.title)!!
        channelInfo = findViewById<TextView>(R.id.channel_info)!!
        schedule = findViewById<TextView>(R.id.detail_and_time)!!
        eventTag = findViewById<TextView>(R.id.event_tag_tv)!!

        // Both flags let D-pad and touch-mode focus land on the card.
        isFocusable = true
        isFocusableInTouchMode = true

        // Bold for the title and regular for the other texts; a null typeface leaves the layout
        // font in place.
        TypefaceProvider.getTypeface(FontWeight.BOLD)?.let { setTypeface(it, title) }
        TypefaceProvider.getTypeface()
            ?.let { setTypeface(it, channelInfo, schedule, eventTag) }


    }
}
