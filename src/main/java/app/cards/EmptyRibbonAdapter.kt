/*
 * Fills a RecyclerView with ten placeholder cards that all show the image at imageUrl and grow
 * slightly while focused. onCreateViewHolder inflates item_empty and wraps its root and image view
 * in a LayoutHolder. onBindViewHolder makes the image focusable, loads it with Glide and attaches
 * the focus animation. imageUrl is read at bind time, so changing it affects only cards bound
 * afterwards.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.LayoutHolder
import com.alrarix.clarovideo_atv.R
import com.bumptech.glide.Glide

class EmptyRibbonAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var imageUrl = ""

    /**
     * The count is fixed at ten whatever imageUrl holds.
     */
    override fun getItemCount()=10

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // The cast holds because onCreateViewHolder only ever returns an EmptyViewHolder.
        val emptyHolder: EmptyViewHolder = holder as EmptyViewHolder

        with(emptyHolder.binding.imageView){
            isFocusable = true
            isFocusableInTouchMode = true
        }

        Glide.with(emptyHolder.binding.layout.context).load(imageUrl).into(emptyHolder.binding.imageView)

        // The listener is set again on every bind and replaces the earlier one, so a recycled card
        // never stacks listeners; focus scales to 1.1 and losing it returns to 1.0.
        emptyHolder.binding.imageView.setOnFocusChangeListener { v, hasFocus ->
            v?.let{
                if(hasFocus){
                    it.animate().scaleX(1.1f).scaleY(1.1f).start()
                }else{
                    it.animate().scaleX(1.0f).scaleY(1.0f).start()

                }
            }

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
        // A layout without the image view fails at creation rather than at bind time.
        val imageView = ViewBindings.findChildViewById<ImageView>(view, R.id.image)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.image)
            )
        val binding = LayoutHolder(view as ConstraintLayout, imageView, 0)
        return EmptyViewHolder(binding)
    }


    class EmptyViewHolder(val binding: LayoutHolder) : RecyclerView.ViewHolder(binding.layout) {

        companion object{
            const val viewType = 0
        }

    }
}
