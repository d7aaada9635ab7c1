/*
 * Builds the label badges and poster titles drawn over a content image from JSON configuration in
 * the SDK metadata. loadLabels walks that JSON by country, user type, provider code and the
 * content's formats, and turns the matching entries into Label objects. addLabelsVertical turns
 * each Label into a card through createLabelView and wrapInCard, then stacks the cards at the
 * image's top-left. addPosterTitle asks getLabelText whether a title is enabled for the image's
 * orientation and overlays it at the bottom. Both add methods need the image to already have a
 * ViewGroup parent, and each replaces the overlay it added before.
 */
package app.contentlabel

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.config.CVAdvertisingConfig
import app.config2.SessionRepository
import app.content.Content
import app.network.response.Label
import com.alrarix.clarovideo_atv.R
import com.bumptech.glide.Glide
import com.google.gson.Gson
import app.typeface.TypefaceProvider
import org.json.JSONObject
import ui.text.font.FontWeight

class ContentLabels(
    private val config: Content,
) {
    private val vodKey = "vod"
    private val liveKey = "live_play1"
    private val imageKey = "image"
    private val textKey = "text"

    private val marginDp = 16f

    /**
     * Whether a user exists and their subscriptions are read once at construction, so a later
     * sign-in or sign-out is not seen by this instance.
     */
    private val session = SessionRepository.getInstance()
    private val hasSession = session.currentUser != null
    private val subscriptions = session.currentUser?.paywayProfile?.subscriptions

    /**
     * Mutable: loadLabels rewrites amco to default, and that value stays for later calls on this
     * instance, including the subscription match.
     */
    private var provider: String = config.providerCode

    private val isPrepaid = config.liveEnabled == 1

    /**
     * Returns a card for text or image labels, or null for any other type or for missing or empty
     * text or url. Text is translated through the SDK and parsed as HTML. textColor and
     * backgroundColor must be present and parseable as colors, or this throws.
     */
    fun createLabelView(label: Label, context: Context): CardView? {
        return when (label.type) {
            textKey -> label.text?.takeIf { it.isNotEmpty() }?.let {
                val textValue = session.sdk.translate(it)
                val labelView = TextView(context).apply {
                    layoutParams =
                        RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                        )
                    val paddingSize = DimensionHelper.dpToPx(12f, context, true).toInt()
                    setPadding(paddingSize, paddingSize, paddingSize, paddingSize)
                    includeFontPadding = false
                    text = Html.fromHtml(
                        textValue,
                        Html.FROM_HTML_MODE_COMPACT
                    )
                    textSize = DimensionHelper.spToPx(16f, context).toFloat()
                    setTextColor(Color.parseColor(label.textColor!!.trim()))
                    setBackgroundColor(Color.parseColor(label.backgroundColor!!.trim()))
                    isSingleLine = true
                    gravity = Gravity.CENTER
                    typeface = TypefaceProvider.getTypeface(FontWeight.MEDIUM)
                }
                wrapInCard(context, labelView)
            }
            imageKey -> label.url?.takeIf { it.isNotEmpty() }?.let { url ->
                val labelHeight = DimensionHelper.dpToPx(DimensionHelper.scaleForHeight(64f), context, true)
                val imageValue = session.sdk.getAsset(url)
                val imageView = ImageView(context).apply {
                    layoutParams =
                        RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            labelHeight.toInt()
                        )
                    // Glide loads asynchronously, so the card is returned before the image
                    // appears.
                    Glide.with(context).load(imageValue).into(this)
                }
                wrapInCard(context, imageView)
            }
            else -> null
        }
    }

    /**
     * Uses LinearLayout params because the card goes into the vertical container in
     * addLabelsVertical. The bottom margin spaces the stacked labels, and the rounded transparent
     * card clips each label's corners.
     */
    fun wrapInCard(context: Context, view: View): CardView {
        val card = CardView(context, null)
        val cardParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        cardParams.bottomMargin = DimensionHelper.dpToPx(marginDp, context, true).toInt()
        card.layoutParams = cardParams
        card.radius = DimensionHelper.dpToPx(5f, context, true)
        card.elevation = 0f
        card.setCardBackgroundColor(context.getColor(R.color.background_transparent))
        card.addView(view)
        return card
    }

    fun loadLabels(): ArrayList<Label>? {
        val sdk = session.sdk
        val country = session.country
        // Resolves the label config for the session country and falls back to the default entry.
        // Any parse error makes the method return null.
        val targetJson = try {
            val jsonObject = JSONObject(sdk.getMetadata().providersLabelConfiguration).optJSONObject(country)
                ?: JSONObject(sdk.getMetadata().providersLabelConfiguration).optJSONObject("default")
            // With advertising enabled the extra metadata overrides the regular one when present
            if (CVAdvertisingConfig.getConfig(sdk.context).enable){
                val extraJsonStr = sdk.getMetadata().providersLabelConfigurationAds
                // A missing or empty ads string becomes an empty object, so the lookups fall
                // through to the regular config instead of throwing.
                val metadataJson = if (extraJsonStr.isNullOrEmpty()) "{}" else extraJsonStr
                JSONObject(metadataJson).optJSONObject(country) ?: JSONObject(metadataJson)
                    .optJSONObject("default") ?: jsonObject
            } else {
                jsonObject
            }
        } catch (e: Exception) {
            null
        } ?: return null

        // Example: a subscription with provider AMCO while the provider code is amco counts as
        // susc. A user with no match is no_susc, and no user is anonymous.
        var userType = "no_susc"
            if (!hasSession) {
                userType = "anonymous"
            } else if (subscriptions?.any {
                    it.provider.equals(provider, ignoreCase = true)
                } == true) {
                userType = "susc"
            }
        val labels = targetJson.optJSONObject(userType)

        // The lookup below is case-sensitive, so only the exact code amco maps to the default
        // provider entry.
        if (provider == "amco") provider = "default"
        val providerMetadata = labels?.optJSONObject(provider) ?: return null
        // Example: formatTypes hd,sd checks hd and then sd, skips any format key that is absent,
        // and keeps that order in the result.
        val formats = config.formatTypes.split(",")
        if (formats.isEmpty()) return null
        val labelList = ArrayList<Label>()
        for (format in formats) {
            if (!providerMetadata.has(format)) continue

            val formatMetadata = providerMetadata.optJSONObject(format)

            // Non-prepaid content uses the vod array when the format has one. Otherwise live_play1
            // is used, and a format with neither is skipped.
            val targetArray = when {
                !isPrepaid && formatMetadata?.has(vodKey) == true ->
                    formatMetadata.optJSONArray(vodKey)
                else -> formatMetadata?.optJSONArray(liveKey)
            } ?: continue

            // getJSONObject throws if an entry is not an object, and this loop is outside the try,
            // so that exception reaches the caller.
            for (idx in 0 until targetArray.length()) {
                val jsonObject = targetArray.getJSONObject(idx)
                val labelObj = Gson().fromJson(
                    jsonObject.toString(), Label::class.java
                )
                labelList.add(labelObj)
            }
        }
        return labelList
    }

    /**
     * Returns the title only when posterTitleConfiguration, resolved by country and then provider
     * with default fallbacks, sets the orientation key to true. A missing key counts as false, and
     * a parse error gives null. The provider here is read from config, so the amco rewrite does
     * not apply.
     */
    fun getLabelText(isHorizontal: Boolean): String? {
        val sdk = session.sdk
        val country = session.country
        val provider = config.providerCode
        try {
            val countryMetadata =
                JSONObject(sdk.getMetadata().posterTitleConfiguration).optJSONObject(country)
                    ?: JSONObject(sdk.getMetadata().posterTitleConfiguration).optJSONObject("default")
            val providerMetadata =
                countryMetadata?.optJSONObject(provider)
                    ?: countryMetadata?.optJSONObject("default")
                    ?: return null
            val orientation =
                if (isHorizontal) "horizontal" else "vertical"
            if (!providerMetadata.optBoolean(orientation)) return null
            return config.title
        } catch (e: Exception) {
            return null
        }
    }

    fun addLabelsVertical(labels: ArrayList<Label>, image: View) {
        // Removes a container left by an earlier call so labels do not pile up. After a removal,
        // indexes past the shrunk count return null, which the safe call absorbs.
        val parent = image.parent as ViewGroup
        if (parent.childCount > 0) {
            for (i in 0 until parent.childCount) {
                val childView = parent.getChildAt(i)
                if (childView?.id == R.id.content_label_vertical) {
                    parent.removeViewAt(i)
                }
            }
        }
        val container = LinearLayout(image.context).apply {
            id = R.id.content_label_vertical
            // The relative rules pin the container to the image's top-left with 16dp insets, and
            // they only take effect when the parent is a RelativeLayout.
            layoutParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).also {
                    it.addRule(RelativeLayout.ALIGN_TOP, image.id)
                    it.addRule(RelativeLayout.ALIGN_LEFT, image.id)
                    it.marginStart = DimensionHelper.dpToPx(marginDp, image.context, true).toInt()
                    it.topMargin = DimensionHelper.dpToPx(marginDp, image.context, true).toInt()
                }
            orientation = LinearLayout.VERTICAL
        }
        // The first call only tests for null, and a second view is built for adding. The container
        // is added even when empty.
        labels.forEach { label ->
            if (createLabelView(label, image.context) != null) {
                container.addView(createLabelView(label, image.context))
            }
        }
        (image.parent as ViewGroup).addView(container)
    }

    fun addTitleOverlay(image: View) {
        // addPosterTitle uses this value as the container width when the image is a FrameLayout, so
        // the title spans the image as it does in the other layouts.
        val marginDp = FrameLayout.LayoutParams.MATCH_PARENT
        addPosterTitle(image, marginDp)
    }

    fun addPosterTitle(image: View, marginDp: Int) {
        // Clears any earlier title container, so an empty new title removes the overlay rather
        // than replacing it.
        val parent = image.parent as ViewGroup
        if (parent.childCount > 0) {
            for (i in 0 until parent.childCount) {
                val childView = (image.parent as ViewGroup).getChildAt(i)
                if (childView?.id == R.id.content_poster_title) {
                    (image.parent as ViewGroup).removeViewAt(i)
                }
            }
        }

        val container = LinearLayout(image.context).apply {
            id = R.id.content_poster_title
            // A FrameLayout image gets bottom-gravity frame params with the given width. Anything
            // else gets full-width relative rules aligned to the image's bottom-left.
            layoutParams =
                if (image is FrameLayout){
                    FrameLayout.LayoutParams(
                        marginDp,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).also {
                        it.gravity = Gravity.BOTTOM
                    }
                } else {
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    ).also {
                        it.addRule(RelativeLayout.ALIGN_BOTTOM, image.id)
                        it.addRule(RelativeLayout.ALIGN_LEFT, image.id)
                    }
                }
            orientation = LinearLayout.HORIZONTAL
        }

        // Uses the measured size, so before layout both are 0 and the vertical setting applies.
        // For example, 320 by 180 counts as horizontal.
        val isHorizontal: Boolean = image.width > image.height
        val title = getLabelText(isHorizontal)

        if (!title.isNullOrEmpty()){
            val titleView = TextView(image.context).apply {
                layoutParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                    )
                val paddingSize = DimensionHelper.dpToPx(12f, context, true).toInt()
                setPadding(paddingSize, paddingSize, paddingSize, paddingSize)
                includeFontPadding = false
                text = Html.fromHtml(
                    title,
                    Html.FROM_HTML_MODE_COMPACT
                )
                typeface = TypefaceProvider.getTypeface(FontWeight.MEDIUM)
                textSize = DimensionHelper.spToPx(28f, context).toFloat()
                setTextColor(image.context.getColor(R.color.text_white))
                setBackgroundResource(R.drawable.background_poster_title)
                isSingleLine = true
                gravity = Gravity.START
                ellipsize = TextUtils.TruncateAt.END
            }

            container.addView(titleView)
            (image.parent as ViewGroup).addView(container)
        }
    }
}
