/*
 * Backs a RecyclerView grid of Content cards that grows only by appending. addItems adds to the
 * end of items and notifies exactly the inserted range. onCreateViewHolder inflates
 * item_ribbon_grid and throws if the image view is absent. Each bind loads imageLarge with Glide,
 * attaches a focus-scale listener with the position, adds vertical labels and a title overlay, and
 * wires a click action. Recycling clears the image bitmap.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.LayoutHolder
import app.content.Content
import app.contentlabel.ContentLabels
import app.ribbon.ActionClickListener
import app.ribbon.FocusScaleListener
import app.ribbon.RibbonItemViewHolder
import androidx.viewbinding.ViewBindings
import com.alrarix.clarovideo_atv.R
import com.bumptech.glide.Glide

class RibbonGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * addItems is the only method here that sends change notifications for this list.
     */
    val items = mutableListOf<Content>()
    var onContentClick: ((Content) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val cardHolder = holder as RibbonItemViewHolder
        cardHolder.binding.imageView.setImageBitmap(null)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cardHolder = holder as RibbonItemViewHolder
        val content = items[position]
        // The callback is read at bind time. Assigning onContentClick later affects only rows
        // bound after that.
        val onClick = onContentClick
        cardHolder.binding.apply {
            Glide.with(layout.context)
                .load(content.imageLarge)
                .into(imageView)
        }
        (cardHolder).binding.layout.setOnFocusChangeListener(FocusScaleListener(cardHolder, position))
        val conlabels = ContentLabels(content)
        val labels = conlabels.loadLabels()
        if (labels != null && !labels.isEmpty() && labels.size > 0) {
            conlabels.addLabelsVertical(labels, (cardHolder).binding.imageView)
        }
        conlabels.addTitleOverlay((cardHolder).binding.imageView)
        cardHolder.binding.layout.setOnClickListener(ActionClickListener(onClick, content, 0))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_ribbon_grid, parent, false)
        val image = ViewBindings.findChildViewById(view, R.id.image) as ImageView?
        if (image == null) {
            val resourceName = view.resources.getResourceName(R.id.image)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val binding = LayoutHolder(view as ConstraintLayout, image, 1)
        return RibbonItemViewHolder(binding)
    }

    fun addItems(items: List<Content>) {
        // Example: with 10 items already present, adding 5 notifies an insert of 5 items starting
        // at index 10.
        val startIndex = this.items.size
        this.items.addAll(items)
        notifyItemRangeInserted(startIndex, items.size)
    }
}
