/*
 * Shows Content items as focusable ImageCardView cards in a Leanback row. The card size, the image
 * field and the extra decorations all depend on the carousel type. onCreateViewHolder builds a
 * bare card. onBindViewHolder casts the item to Content, picks a size and URL for the type, loads
 * the image with Glide and adds labels through ContentLabels. onUnbindViewHolder clears both
 * images and removes label views from the card's parent. Every size goes through toPixelSize, so
 * cards shrink on screens shorter than 1080 px.
 */
package app.cards

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import app.content.Content
import app.contentlabel.ContentLabels
import com.alrarix.clarovideo_atv.R
import com.bumptech.glide.Glide

open class CarouselPresenter(private val carouselType: CarouselType) : Presenter() {

    /**
     * Resolves a numeric type id through CarouselType.fromTypeId and then delegates to the primary
     * constructor.
     */
    constructor(typeId: Int) : this(CarouselType.fromTypeId(typeId))

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        // The card is focusable in both focus modes so it can receive focus in a Leanback row.
        var cardView = ImageCardView(parent.context)
        cardView.isFocusable = true
        cardView.isFocusableInTouchMode = true

        return Presenter.ViewHolder(cardView.rootView)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        var cardView = viewHolder.view as ImageCardView
        cardView.setBadgeImage(null)
        cardView.setMainImage(null)
        // Label views are searched among the card's parent's children, not inside the card. The
        // cast therefore needs the card to sit in a ViewGroup parent.
        val labelLayout = cardView.parent as ViewGroup
        if (labelLayout.childCount > 0)
            for (i in 0..labelLayout.childCount - 1) {
                val view = labelLayout.getChildAt(i)
                if (view != null && view.id == R.id.content_label_vertical)
                    labelLayout.removeViewAt(i)
            }
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        val content = item as Content
        var cardView = viewHolder.view as ImageCardView
        var width: Int
        var height: Int
        cardView.contentDescription = content.title
        // Each branch gives the image size at a 1080 px height. FEATURED, PERSDISNEY and KIDS have
        // their own sizes, and every other type falls back to 412x232.
        when (carouselType) {
            CarouselType.FEATURED -> {
                width = toPixelSize(1556)
                height = toPixelSize(437)
            }
            CarouselType.PERSDISNEY -> {
                width = toPixelSize(328)
                height = toPixelSize(491)
            }
            CarouselType.KIDS -> {
                width = toPixelSize(508)
                height = toPixelSize(285)
            }
            else -> {
                width = toPixelSize(412)
                height = toPixelSize(232)
            }
        }

        val conlabels: ContentLabels = ContentLabels(content)
        // KIDS has no branch here, so it shares imageLarge with the default types. FEATURED uses
        // imageHighlight and PERSDISNEY uses imageBaseVertical.
        val url = when (carouselType) {
            CarouselType.FEATURED -> content.imageHighlight
            CarouselType.PERSDISNEY -> content.imageBaseVertical
            else -> content.imageLarge
        }

        cardView.setInfoVisibility(View.GONE)
        // The image view's size is set before the Glide load, so centerCrop works against the size
        // chosen above.
        cardView.mainImageView.layoutParams = cardView.mainImageView.layoutParams.apply {
            this.width = width
            this.height = height
        }
        Glide.with(viewHolder.view.context)
            .load(url)
            .centerCrop()
            .into(cardView.mainImageView)


        val labels = conlabels.loadLabels()
        // Labels are added only when loadLabels returns a non-null, non-empty list.
        if (labels != null && !labels.isEmpty() && labels.size > 0)
            conlabels.addLabelsVertical(labels, cardView)

        // Only types outside these three get a poster title, and it receives the width computed
        // above.
        when(carouselType) {
            CarouselType.FEATURED, CarouselType.KIDS, CarouselType.PERSDISNEY -> {}
            else -> conlabels.addPosterTitle(cardView, width)
        }
    }

    // Scales a design size down on screens shorter than 1080 px
    private fun toPixelSize(size: Int): Int {
        // At 720 px the factor is 72000 / 1080 / 100 ≈ 0.667, so a size of 412 becomes 274.67,
        // which truncates to 274. At 1080 px or more the size is returned unchanged.
        val heightPixels = Resources.getSystem().displayMetrics.heightPixels
        return (if (heightPixels < 1080.0F) size * (heightPixels * 100 / 1080.0F / 100) else size.toFloat()).toInt()
    }
}
