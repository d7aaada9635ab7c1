/*
 * Builds a Leanback card for a recording in a ribbon by inflating one layout that holds two
 * parallel view sets, the second with ids ending in 2, next to focused and unfocused container
 * layouts. The constructor binds every view and sets fonts. Callers then fill in text and call
 * updateStatus, which writes the same status icon, play icon and translated text to both sets, and
 * loadImage. isFinished reads only the module, so it doesn't depend on any view state.
 */
package app.ribbon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.BaseCardView
import app.config2.SessionRepository
import app.content.Module
import app.typeface.TypefaceProvider
import app.util.setTypeface
import com.alrarix.clarovideo_atv.R
import com.bumptech.glide.Glide
import ui.text.font.FontWeight

open class RibbonRecordingCard(context: Context, var showActionDelete: Boolean, var ribbonModule: Module?) : BaseCardView(context, null, R.attr.baseCardViewStyle) {

    /**
     * This session SDK object is used here only to translate the status text.
     */
    val stringFormatter = SessionRepository.getInstance().sdk

    /**
     * These are assigned in init, which Kotlin accepts as definite assignment without
     * initializers.
     */
    var imageView: ImageView
    var playIcon: ImageView
    var title: TextView
    var schedule: TextView
    var imageStatus: ImageView
    var eventStatus: TextView
    var layoutSeason: LinearLayout
    var numEpisodes: TextView
    var layoutWithoutFocus: ConstraintLayout
    var layoutFocus: ConstraintLayout
    var contentInfo: ConstraintLayout
    var imageView2: ImageView
    var playIcon2: ImageView
    var title2: TextView
    var schedule2: TextView
    var imageStatus2: ImageView
    var eventStatus2: TextView
    var layoutSeason2: LinearLayout
    var numEpisodes2: TextView
    var contentInfo2: ConstraintLayout

    fun updateStatus(eventStatusText: String, imageResource: Int, showPlayIcon: Boolean) {
        imageStatus.setBackgroundResource(imageResource)
        imageStatus2.setBackgroundResource(imageResource)

        // When no play icon is wanted, both icons are set to GONE, so they also give up their
        // layout space.
        if (showPlayIcon) {
            playIcon.setBackgroundResource(R.drawable.ic_player_play)
            playIcon2.setBackgroundResource(R.drawable.ic_player_play)
        } else {
            playIcon.visibility = View.GONE
            playIcon2.visibility = View.GONE
        }

        eventStatus.text = stringFormatter.translate(eventStatusText)
        eventStatus2.text = stringFormatter.translate(eventStatusText)
    }

    /**
     * Glide ties the request to the card's context and scales the image to fill the target,
     * cropping the overflow.
     */
    fun loadImage(url: String?, imageView: ImageView) {
        Glide.with(context)
                .load(url)
                .centerCrop()
                .into(imageView)
    }

    // True when the first component with a non-empty url points to a finished recording
    fun isFinished(): Boolean {
        // The safe calls return false when the module or component list is null, or when no
        // component has a non-empty url. For example, urls "" and then "a?status=4" give true,
        // because the empty url is skipped.
        return ribbonModule?.components?.components
                ?.firstOrNull { !it?.properties?.url.isNullOrEmpty() }
                ?.properties?.url?.contains("status=4") ?: false
    }

    init {
        // Inflating with this as the root attaches the layout's views to the card, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.item_ribbon_recording, this)

        // Each !! throws if the layout lacks the id, so the layout and these ids must stay in
        // sync.
        imageView = findViewById<ImageView>(R.id.image)!!
        playIcon = findViewById<ImageView>(R.id.play_icon)!!
        title = findViewById<TextView>(R.id.title)!!
        schedule = findViewById<TextView>(R.id.detail_and_time)!!
        imageStatus = findViewById<ImageView>(R.id.icon_status)!!
        eventStatus = findViewById<TextView>(R.id.status)!!
        layoutSeason = findViewById<LinearLayout>(R.id.layout_series)!!
        numEpisodes = findViewById<TextView>(R.id.num_episodes)!!
        layoutWithoutFocus = findViewById<ConstraintLayout>(R.id.layout_without_focus)!!
        layoutFocus = findViewById<ConstraintLayout>(R.id.layout_focus)!!
        contentInfo = findViewById<ConstraintLayout>(R.id.content_info)!!
        imageView2 = findViewById<ImageView>(R.id.image2)!!
        playIcon2 = findViewById<ImageView>(R.id.play_icon2)!!
        title2 = findViewById<TextView>(R.id.title2)!!
        schedule2 = findViewById<TextView>(R.id.detail_and_time2)!!
        imageStatus2 = findViewById<ImageView>(R.id.icon_status2)!!
        eventStatus2 = findViewById<TextView>(R.id.status2)!!
        layoutSeason2 = findViewById<LinearLayout>(R.id.layout_series2)!!
        numEpisodes2 = findViewById<TextView>(R.id.num_episodes2)!!
        contentInfo2 = findViewById<ConstraintLayout>(R.id.content_info2)!!

        // The card is also focusable in touch mode, so it can take focus whatever the input mode.
        isFocusable = true
        isFocusableInTouchMode = true

        // A font is set only when the provider returns one; otherwise the layout's font stays.
        TypefaceProvider.getTypeface(FontWeight.BOLD)?.let { setTypeface(it, title) }

        TypefaceProvider.getTypeface()?.let { typeface ->
            setTypeface(typeface, schedule, eventStatus)
        }
    }
}
