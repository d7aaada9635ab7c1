/*
 * Binds GridOption items in a RecyclerView as one of two tile kinds: channel tiles that show a
 * logo and channel number, or button tiles whose image is looked up in session assets by node
 * code. Each bound tile gets the same focus listener, which scales it, restarts the caller's timer
 * and scrolls to it. Each tile also gets a click listener that wraps clickListener, the option and
 * its payload. Callers fill items and assign clickListener and restartTimer. restartTimer is
 * copied into each Holder when the Holder is created, so it must be set before rows are created.
 */
package epg.options

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.config2.SessionRepository
import app.media.NodeData
import app.typeface.TypefaceProvider
import channel.Channel
import com.alrarix.clarovideo_atv.R
import com.bumptech.glide.Glide
import guide.GridOption

internal class ChannelGridAdapter : RecyclerView.Adapter<ChannelGridAdapter.Holder>() {
    /**
     * Public and mutable, and the adapter sends no change notifications of its own, so whoever
     * edits it must notify.
     */
    val items: MutableList<GridOption<*>> = mutableListOf()
    /**
     * Read at bind time, so a listener assigned later reaches only rows bound after that.
     */
    var clickListener: ((GridOption<*>, String) -> Unit)? = null
    var restartTimer: () -> Unit = {}

    override fun getItemCount(): Int {
        return items.size

    }
    override fun onBindViewHolder(holder: ChannelGridAdapter.Holder, position: Int) {
        val gridOption = items[position]
        var image = gridOption.image
        // Items without an image that do not carry a Channel are buttons backed by NodeData; the rest must carry a Channel.
        if (image.isNullOrEmpty() && gridOption.optionObject !is Channel){ //Botones
            val sessionRepo = SessionRepository.instance.sdk
            val countrySession  = SessionRepository.instance.country
            val nodeData = gridOption.optionObject  as NodeData
            // The country-specific key is tried first, and the generic key below is used when it
            // yields null or empty.
            var imageButton = sessionRepo.getAsset("${countrySession}_playingLive_access_button_${nodeData.code}")
            if (imageButton.isNullOrEmpty()){
                imageButton = sessionRepo.getAsset("generic_playingLive_access_button_${nodeData.code}")
            }
            // itemView is binding.root (see Holder), so both lines label the same view.
            holder.itemView.contentDescription = nodeData.text
            holder.binding.root.contentDescription = nodeData.text
            Glide.with(holder.binding.root.context)
                .load(imageButton)
                .into(holder.binding.image)
            holder.binding.root.onFocusChangeListener =
                ItemFocusListener(holder, position)
            holder.binding.root.setOnClickListener(
                ContentClickListener(
                    clickListener,
                    gridOption,
                    nodeData
                )
            )
            return
        }
        //Channels
        val channel = gridOption.optionObject as Channel
        holder.itemView.contentDescription = channel.id
        holder.binding.root.contentDescription = channel.id
        holder.binding.numChannel.visibility = View.VISIBLE
        holder.binding.numChannel.text = channel.number
        holder.binding.numChannel.typeface = TypefaceProvider.getTypeface()
        // Base size of 25 divided by scaledDensity, e.g. 25 / 2.0 = 12.5.
        val originalSize = 25
        val scaledDensity =
            holder.binding.root.context.resources.displayMetrics.scaledDensity
        var textSize = originalSize / scaledDensity
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        // Shrink the channel number proportionally on screens shorter than 1080px
        if (screenHeight < 1080) {
            // Works out to screenHeight / 1080; e.g. 720 gives 0.667, so 12.5 becomes about 8.33.
            val t = screenHeight * 100 / 1080f / 100
            textSize *= t
        }
        // Truncated to a whole number, so 8.33 becomes 8.0.
        holder.binding.numChannel.textSize = textSize.toInt().toFloat()
        Glide.with(holder.binding.root.context)
            .load(channel.image)
            .into(holder.binding.image)
        holder.binding.root.onFocusChangeListener = ItemFocusListener(holder, position)
        holder.binding.root.setOnClickListener(
            ChannelClickListener(
                clickListener,
                gridOption,
                channel
            )
        )
    }

    /**
     * i holds the id that was last looked up, so the exception names whichever child view is
     * missing: image first, then num_channel.
     */
    override fun onCreateViewHolder(parent: ViewGroup, ionUnused: Int): Holder {
        val inflateRow =
            LayoutInflater.from(parent.context).inflate(R.layout.item_epg_grid_option, parent, false)
        var i = R.id.image
        val logo = ViewBindings.findChildViewById<ImageView>(inflateRow, R.id.image)
        if (logo != null) {
            i = R.id.num_channel
            val lastItem = ViewBindings.findChildViewById<TextView>(inflateRow, R.id.num_channel)
            if (lastItem != null) {
                return Holder(
                    ItemEpgGridOptionBinding(inflateRow as ConstraintLayout, logo, lastItem),
                    restartTimer
                )
            }
        }
        throw NullPointerException("Missing required view with ID: " + inflateRow.resources.getResourceName(i))
    }

    /**
     * Carries restartTimer so that ItemFocusListener can call it through the holder.
     */
    class Holder(
        val binding: ItemEpgGridOptionBinding,
        val restartTimer: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root)
}
