/*
 * Builds a details screen for the Movie taken from the host intent: m0 fills mAdapter with an o_2
 * overview row (card image and three actions) and a p0_2 related-movies row, registers a presenter
 * per row class in mPresenterSelector, and sets up a parallax background. Glide later delivers
 * images to CardImageTarget and BackgroundImageTarget, which write into this fragment's fields and
 * call back into mAdapter. Clicking a related Movie opens DetailsActivity with a shared element
 * named hero, the name the overview presenter waits on.
 */
package app.details2

import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import androidx.leanback.app.m_2
import androidx.leanback.app.q_2
import androidx.leanback.widget.b_2
import androidx.leanback.widget.c1_2
import androidx.leanback.widget.d_2
import androidx.leanback.widget.f0_2
import androidx.leanback.widget.h0_2
import androidx.leanback.widget.j1_2
import androidx.leanback.widget.k_2
import androidx.leanback.widget.l0_2
import androidx.leanback.widget.o1_2
import androidx.leanback.widget.o_2
import androidx.leanback.widget.p0_2
import androidx.leanback.widget.q0_2
import androidx.leanback.widget.r1_2
import androidx.leanback.widget.x_2
import androidx.leanback.widget.y0_2
import androidx.leanback.widget.y_2
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.DetailsActivity
import s4.c0_2
import java.util.Collections
import java.util.HashMap

/*
 * Details fragment showing an overview of the selected video, with actions and related movies.
 */
class VideoDetailsFragment : m_2() {
    /**
     * Shared with BackgroundImageTarget: d caches the poster bitmap and b holds the parallax
     * drawable once initializeBackground builds it.
     */
    lateinit var mDetailsBackground: q_2
    lateinit var mAdapter: d_2
    lateinit var mPresenterSelector: k_2
    /**
     * Read from the intent in m0 before any setup method; those methods pass it on with safe
     * calls.
     */
    var movie: Movie? = null

    companion object {
        const val TAG = "VideoDetailsFragment"
        /**
         * Intent extra key for the selected Movie, also read by PlaybackVideoFragment.
         */
        const val Movie = "Movie"
        private const val DETAIL_THUMB_WIDTH = 274
        private const val DETAIL_THUMB_HEIGHT = 274
        private const val ACTION_WATCH_TRAILER = 1L
        private const val ACTION_RENT = 2L
        private const val ACTION_BUY = 3L
        private const val NUM_COLS = 10
    }

    override fun m0(bundle: Bundle?) {
        Log.d(TAG, "onCreate DetailsFragment")
        super.m0(bundle)
        mDetailsBackground = q_2(this)
        movie = Q()!!.intent.getSerializableExtra(Movie) as Movie
        
        // Selector and adapter must exist before the setup calls below;
        // setupMovieDetailsOverviewRowPresenter must follow setupDetailsOverviewRowPresenter
        // because it looks for the x_2 registered there.
        mPresenterSelector = k_2()
        mAdapter = d_2(mPresenterSelector)
        setupDetailsOverviewRow()
        setupDetailsOverviewRowPresenter()
        setupRelatedMovieListRow()
        setupMovieDetailsOverviewRowPresenter()
        initializeBackground(movie)

        val listener = ItemClickListener()
        // The listener is stored and forwarded to i1 only when it differs from the one in l1.
        if (l1 !== listener) {
            l1 = listener
            i1?.b1(listener)
        }
    }

    private fun setupDetailsOverviewRow() {
        Log.d(TAG, "doInBackground: $movie")
        val row = o_2(movie)
        // The default drawable shows until CardImageTarget replaces it through row.b.
        row.b(androidx.core.content.ContextCompat.getDrawable(S()!!, R.drawable.default_background))

        val width = dpToPx(S()!!, DETAIL_THUMB_WIDTH)
        val height = dpToPx(S()!!, DETAIL_THUMB_HEIGHT)
        val glide = com.bumptech.glide.Glide.with(S()!!)

        glide
                .load(movie?.backgroundUrl)
                .b()
                .g(R.drawable.default_background)
                .into(CardImageTarget(width, height, row, this@VideoDetailsFragment))

        // Action ids 1 to 3, each with two string resources.
        val actionAdapter = d_2()
        actionAdapter.f(b_2(ACTION_WATCH_TRAILER, b0().getString(R.string.watch_trailer_1), b0().getString(R.string.watch_trailer_2)))
        actionAdapter.f(b_2(ACTION_RENT, b0().getString(R.string.rent_1), b0().getString(R.string.rent_2)))
        actionAdapter.f(b_2(ACTION_BUY, b0().getString(R.string.buy_1), b0().getString(R.string.buy_2)))

        if (actionAdapter !== row.f) {
            row.f = actionAdapter
            if (actionAdapter.b == null) {
                actionAdapter.d(row.e)
            }
            // notify the row's listeners, dropping those already collected
            if (row.d != null) {
                // The index advances only when an entry is kept, because removeAt shifts the next
                // entry into slot i.
                var i = 0
                while (i < row.d.size) {
                    val listener = row.d[i].get()
                    if (listener == null) {
                        row.d.removeAt(i)
                        continue
                    }
                    listener.a(row)
                    i++
                }
            }
        }
        mAdapter.f(row)
    }

    private fun setupDetailsOverviewRowPresenter() {
        val detailsPresenter = x_2(ItemPresenter())
        detailsPresenter.h = androidx.core.content.ContextCompat.getColor(S()!!, R.color.selected_background)
        detailsPresenter.i = true

        // shared element transition from the clicked card
        val sharedElementHelper = y_2()
        val hostActivity: Activity? = Q()
        // Throws when exactly one of a missing activity and an empty name holds; with the
        // non-empty literal hero only a null activity throws, so the !! below cannot fail.
        if (hostActivity == null && !TextUtils.isEmpty("hero") || hostActivity != null && TextUtils.isEmpty("hero")) {
            throw IllegalArgumentException()
        }
        if (hostActivity !== sharedElementHelper.b || !TextUtils.equals("hero", sharedElementHelper.d)) {
            sharedElementHelper.b = hostActivity
            sharedElementHelper.d = "hero"
            sharedElementHelper.e = hostActivity!!.window.sharedElementEnterTransition != null
            androidx.core.app.ActivityCompat.postponeEnterTransition(sharedElementHelper.b)
            // After the enter transition is postponed, y_2.b_2 is posted with a 5000 ms delay on a
            // Handler bound to the current thread's looper.
            Handler().postDelayed(y_2.b_2(sharedElementHelper), 5000L)
        }
        detailsPresenter.j = sharedElementHelper
        detailsPresenter.k = true
        detailsPresenter.g = c0_2(this)
        // Rows of class o_2, like the one from setupDetailsOverviewRow, are matched to this
        // presenter.
        mPresenterSelector.c(o_2::class.java, detailsPresenter)
    }

    private fun setupRelatedMovieListRow() {
        val subcategories = arrayOf(c0(R.string.related_movies))
        val list = MovieList.list
        // Shuffles MovieList.list in place, so the shared list's order changes for every reader.
        Collections.shuffle(list)

        val listRowAdapter = d_2(NoOpAction())

        // With NUM_COLS 10, i % 5 yields 0 to 4 twice, so the first five shuffled movies each
        // appear twice; the list needs at least five entries.
        for (i in 0 until NUM_COLS) {
            listRowAdapter.f(list[i % 5])
        }

        val header = f0_2(0, subcategories[0])
        mAdapter.f(p0_2(header, listRowAdapter))
    }

    private fun setupMovieDetailsOverviewRowPresenter() {
        mPresenterSelector.c(p0_2::class.java, q0_2())

        val rowsAdapter = mAdapter
        j1 = rowsAdapter

        // A null list only logs an error and leaves every presenter without the alignment entries.
        val list = rowsAdapter.b.b()

        if (list != null) {
            for (i in list.indices) {
                val presenter = list[i]
                // Only x_2 presenters, such as the one from setupDetailsOverviewRowPresenter,
                // receive the l0_2 entry.
                if (presenter is x_2) {
                    // align the overview row on its actions, or on its description when focused there
                    val movieDetailsPresenter = l0_2()
                    val list = ArrayList<l0_2.a_2>()

                    l0_2.a_2().run {
                        // Both entries target details_frame with negated offsets from dimension
                        // resources; the second also names the description view.
                        a = R.id.details_frame
                        c = -b0().getDimensionPixelSize(R.dimen.lb_details_v2_align_pos_for_actions)
                        a(0.0f)
                        list.add(this)
                    }

                    l0_2.a_2().run {
                        a = R.id.details_frame
                        b = R.id.details_overview_description
                        c = -b0().getDimensionPixelSize(R.dimen.lb_details_v2_align_pos_for_description)
                        a(0.0f)
                        list.add(this)
                    }

                    movieDetailsPresenter.a = list.toTypedArray()
                    if (presenter.a == null) {
                        presenter.a = HashMap()
                    }
                    presenter.a.put(l0_2::class.java, movieDetailsPresenter)
                }
            }
        } else {
            Log.e("DetailsSupportFragment", "PresenterSelector.getPresenters() not implemented")
        }

        val rowsFragment = i1
        // i1 receives the adapter and W0 runs only when i1 exists and its q0 holds a different
        // adapter.
        if (rowsFragment != null && rowsFragment.q0 !== rowsAdapter) {
            rowsFragment.q0 = rowsAdapter
            rowsFragment.W0()
        }
    }

    private fun initializeBackground(movie: Movie?) {
        // parallax background: cover image over a plain bottom drawable
        val parallaxMovement = mDetailsBackground.a.S()!!.resources
                .getDimensionPixelSize(R.dimen.lb_details_cover_drawable_parallax_movement)
        val coverDrawable = c4.e_2()
        val bottomDrawable = ColorDrawable()
        val coverTarget = c1_2.b_2(coverDrawable, PropertyValuesHolder.ofInt(c4.e_2.d, 0, -parallaxMovement))
        // Built only once: a later call with b already set goes straight to the Glide request.
        if (mDetailsBackground.b == null) {
            val bitmap = mDetailsBackground.d
            if (bitmap != null) {
                coverDrawable.a(bitmap)
            }
            val parallaxDrawable = androidx.leanback.widget.q_2(mDetailsBackground.a.S(), mDetailsBackground.a.a1(),
                    coverDrawable, bottomDrawable, coverTarget)
            mDetailsBackground.b = parallaxDrawable
            val fragment = mDetailsBackground.a
            val backgroundView = fragment.e1
            if (backgroundView != null) {
                backgroundView.background = parallaxDrawable
            }
            fragment.f1 = parallaxDrawable
            mDetailsBackground.c = androidx.leanback.app.l_2(null, mDetailsBackground.a.a1(), mDetailsBackground.b.a(0).b)
        }
        // The poster bitmap goes to BackgroundImageTarget, which updates d and the same a(0).b
        // child that c is built from.
        com.bumptech.glide.Glide.with(S()!!).asBitmap().b().g(R.drawable.default_background).load(movie?.posterUrl)
                .into(BackgroundImageTarget(this))
    }

    /**
     * Rounds dp times the application density, for example 274 at density 1.33 gives 364.42,
     * rounded to 364.
     */
    fun dpToPx(context: Context, dp: Int): Int {
        val density = context.applicationContext.resources.displayMetrics.density
        return Math.round(dp.toFloat() * density)
    }

    inner class ItemClickListener : y0_2 {
        override fun a(itemViewHolder: j1_2.a_2?, item: Any?, rowViewHolder: r1_2.b_2, row: o1_2) {
            if (item is Movie) {
                Log.d(TAG, "Item: $item")

                // Passes the Movie under the R.string.movie key and shares the clicked card's
                // mainImageView as hero, matching the name set on the overview presenter.
                M0(Intent(S()!!, DetailsActivity::class.java).apply {
                    putExtra(b0().getString(R.string.movie), item)

                }, androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(Q()!!, (itemViewHolder?.a as h0_2).mainImageView, "hero").toBundle())
            }
        }
    }
}
