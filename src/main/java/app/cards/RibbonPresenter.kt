/*
 * Binds leanback ribbon cards for the six RibbonItemType kinds, with the kind fixed per presenter
 * by itemType. onCreateViewHolder builds the card view subclass for that kind, and
 * onBindViewHolder casts the item and view to the matching types and fills images, titles, labels,
 * progress and schedules. isSeenRibbon combines itemType with the first non-empty component url of
 * dataSource to decide whether long presses trigger an action. SEEN, FAVORITED, FAVORITED_LIVE and
 * RECORDING cards get a RibbonKeyListener that forwards DPAD events to callbacks.
 * onUnbindViewHolder removes the vertical label views from the card's parent container.
 */
package app.cards

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.leanback.widget.Presenter
import app.cards.RibbonPresenter.RibbonItemType.*
import app.config2.SessionRepository
import app.content.Content
import app.content.Event
import app.content.Module
import app.content.RecordEvent
import app.content.RecordSerie
import app.contentlabel.ContentLabels
import z9.LongTypeToken
import app.navigation.RibbonCallbacks
import app.ribbon.ChannelCardView
import app.ribbon.MyListCardView
import app.ribbon.RibbonRecordingCard
import app.ribbon.RibbonSeenCard
import app.ribbon.RibbonTopCard
import com.alrarix.clarovideo_atv.R
import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * callbacks and ribbonName are copied into each RibbonKeyListener at bind time, and dataSource
 * feeds isSeenRibbon and the recording card constructor.
 */
class RibbonPresenter (
    val itemType: RibbonItemType,
    var callbacks: RibbonCallbacks? = null,
    var ribbonName: String = "",
    var dataSource: Module? = null
) : Presenter() {

    /**
     * Read once per presenter and used only by TOP cards to resolve an icon name to an asset.
     */
    val userSettings = SessionRepository.getInstance().sdk

    enum class RibbonItemType {
        TOP,
        SEEN,
        FAVORITED,
        CHANNEL,
        RECORDING,
        FAVORITED_LIVE
    }

    /**
     * Each branch casts item and view to the types of its kind, so an item or view of another type
     * throws instead of binding.
     */
    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        when(itemType){
            TOP -> {
                val topContent = item as Content
                val itemView = viewHolder?.view as RibbonTopCard

                // The index selects the icon name from RIBBON_ICON_NAMES, so index 0 gives the
                // first name and 9 the last; an index outside 0..9 throws from the list lookup.
                val iconName = topContent.index

                itemView.contentDescription = topContent.getKey()

                val googleIcon =
                    RIBBON_ICON_NAMES[iconName]

                val asset = userSettings.getAsset(googleIcon)

                itemView.setInfoVisibility(View.GONE)

                Glide.with(itemView.context).load(asset).centerCrop().into(itemView.numberImageView)

                // Fit the number image for the index 10 asset
                if (topContent.index == 9) itemView.numberImageView.scaleType = ImageView.ScaleType.FIT_CENTER

                // b() of the obfuscated options is read as fitCenter (c() is centerCrop, as in RibbonRecordingCard).
                Glide.with(itemView.context).load(topContent.imageLarge).fitCenter().into(itemView.imageView)
                itemView.imageView.contentDescription = topContent.id

                // A null or empty label list adds no vertical labels, but the title overlay is
                // always added for TOP cards.
                val labels = ContentLabels(topContent)
                val contentLabelsPairs = labels.loadLabels()

                if (contentLabelsPairs?.isNotEmpty() == true){
                    labels.addLabelsVertical(contentLabelsPairs, itemView.imageView)
                }

                labels.addTitleOverlay(itemView.imageView)


            }
            SEEN -> {
                val thisContent = item as Content
                val itemView = viewHolder?.view as RibbonSeenCard

                itemView.contentDescription = thisContent.getKey()

                // A content with no viewing history counts as progress 0, and the bar is set
                // on every bind so a recycled card does not keep an earlier value.
                val progress : Int = thisContent.vistime?.last?.progress ?: 0

                Glide.with(itemView.context).load(thisContent.imageLarge).centerCrop().into(itemView.imageView)
                itemView.imageView.contentDescription = thisContent.id

                itemView.setProgress(progress)

                itemView.setContentTitle(thisContent.title)

                val labels = ContentLabels(thisContent)
                val contentLabelsPairs = labels.loadLabels()

                if (contentLabelsPairs?.isNotEmpty() == true){
                    labels.addLabelsVertical(contentLabelsPairs, itemView.imageView)
                }

                // A new listener is built on each bind so it carries this card's content and the
                // current enabled flag from isSeenRibbon.
                itemView.setOnKeyListener(
                    RibbonKeyListener(
                        thisContent,
                        itemType,
                        ribbonName,
                        callbacks,
                        isSeenRibbon()
                    )
                )
            }
            // Both favourite kinds bind the same way; they differ only through the itemType given
            // to MyListCardItem at creation.
            FAVORITED, FAVORITED_LIVE -> {
                val thisContent = item as Content
                val itemView = viewHolder?.view as MyListCardView

                itemView.contentDescription = thisContent.getKey()

                Glide.with(itemView.context).load(thisContent.imageLarge).centerCrop().into(itemView.imageView)
                itemView.imageView.contentDescription = thisContent.id

                itemView.setContentTitle(thisContent.title)

                val labels = ContentLabels(thisContent)
                val contentLabelsPairs = labels.loadLabels()

                if (contentLabelsPairs?.isNotEmpty() == true){
                    labels.addLabelsVertical(contentLabelsPairs, itemView.imageView)
                }

                itemView.setOnKeyListener(
                    RibbonKeyListener(
                        thisContent,
                        itemType,
                        ribbonName,
                        callbacks,
                        isSeenRibbon()
                    )
                )

            }
            CHANNEL -> {
                val thisContent = item as Content
                val itemView = viewHolder?.view as ChannelCardView
                val media = thisContent.channelData

                // Only the first event is shown. A null or empty events list gives null here.
                val mEvent : Event? = media?.events?.firstOrNull()

                // The event image wins when non-empty, otherwise the channel image is used; with
                // no channelData both are null and Glide gets a null model.
                val itemImage = if(mEvent?.eventImage.isNullOrEmpty()){
                    media?.channelImage
                }else{
                    mEvent?.eventImage
                }

                Glide.with(itemView.context).load(itemImage).centerCrop().into(itemView.imageView)
                itemView.contentDescription = thisContent.getKey()

                itemView.title.text = mEvent?.eventName

                //set channel info
                val channelInfo = "${media!!.channelNumber} | ${media.groupResult?.common?.title}"

                itemView.channelInfo.text = channelInfo

                itemView.eventTag.text = itemView.strings.translate("content_eventType_presentEvent")

                // Times are shown in the device's default time zone in 24-hour HH:mm form.
                val mTimeZone = Calendar.getInstance().timeZone
                val mDateFormat = SimpleDateFormat("HH:mm")

                mDateFormat.timeZone = mTimeZone

                if (mEvent != null) {
                // Event times are in seconds and are multiplied by 1000 to get the milliseconds
                // Date expects.
                val mSchedule = mDateFormat.format(Date(mEvent.programBeginSeconds*1000)) +
                        " - " + mDateFormat.format(Date(mEvent.programEndSeconds*1000))

                itemView.schedule.text = mSchedule

                val totalTime = (mEvent.programEndSeconds-mEvent.programBeginSeconds)*1000
                val currentTime = System.currentTimeMillis()

                // Elapsed time over duration as a percentage: for an hour-long event (totalTime
                // 3,600,000 ms) with now 1,800,000 ms after the start, progress is 50.
                val progress = (((currentTime-(mEvent.programBeginSeconds*1000))/totalTime.toFloat())*100).toInt()

                itemView.progressBar.progress = progress
                } else {
                    // Cleared explicitly so a recycled card does not keep another event's schedule
                    // or progress.
                    itemView.schedule.text = ""
                    itemView.progressBar.progress = 0
                }
                itemView.playIcon.setBackgroundResource(R.drawable.ic_btn_play)

            }
            RECORDING -> {
                val itemView = viewHolder?.view as RibbonRecordingCard

                // programDuration and programDateBegin are parsed as JSON into Long through this
                // builder, and a null parse result becomes 0.
                val gsonBuilder = GsonBuilder()
                gsonBuilder.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)

                if(item is RecordEvent){
                    val recordEvent = item
                    val event = recordEvent.channelData.event
                    val imageEvent = event?.eventImage

                    // Same fallback as channel cards: a null or empty event image falls back to
                    // the channel image, and nothing is loaded when both are null.
                    val image = if(imageEvent.isNullOrEmpty()){
                        recordEvent.channelData.channelImage
                    } else {
                        event?.eventImage
                    }

                    // Each recording card carries two copies of its image, title and schedule
                    // views, and both are always filled with the same values.
                    if (image != null) {
                        itemView.loadImage(image, itemView.imageView)
                        itemView.loadImage(image, itemView.imageView2)
                    }
                    val title = event?.eventName ?: ""

                    itemView.title.text = title
                    itemView.title2.text = title

                    val timeSeconds: Long? = event?.programDuration?.let {
                        GsonInstrumentation.fromJson<Long>(gsonBuilder.create(), it, LongTypeToken().type) ?: 0L
                    }

                    var time = ""
                    if (timeSeconds != null){
                        // Splits seconds into hours and leftover minutes: 5400 gives hours 1 and
                        // minutes 30, so the text is the hour label with 1, a space, then the
                        // minute label with 30; under an hour the hour part is left out.
                        val hours = TimeUnit.SECONDS.toHours(timeSeconds)
                        val minutes = TimeUnit.SECONDS.toMinutes(timeSeconds - TimeUnit.HOURS.toSeconds(hours))
                        time = (
                            (if (hours > 0)
                                itemView.stringFormatter.translate("ribbon_format_hour_label")
                                    .replace("{@hrs}", hours.toString()) + " "
                            else "") +
                            itemView.stringFormatter.translate("ribbon_format_minutes_label")
                                .replace("{@min}", "$minutes")
                        )
                    }
                    val thisDate: Long? = event?.programDateBegin?.let{
                        GsonInstrumentation.fromJson<Long>(gsonBuilder.create(), it, LongTypeToken().type) ?: 0L
                    }

                    var dateText = ""
                    if(thisDate != null){
                        // The start seconds become milliseconds and are formatted as an
                        // abbreviated month, day and year in the default locale; any dots are
                        // removed and a lowercase first letter is capitalised.
                        val date = Date(thisDate*1000)
                        val format = SimpleDateFormat("MMM dd, yyyy")

                        var finalTime = format.format(date)
                        finalTime = finalTime.replace(".","")
                        finalTime = finalTime.replaceFirstChar {
                            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                        }

                        dateText = finalTime
                    }

                    // Duration and date are joined by a space, so when both are missing the text
                    // is a single space.
                    time = "$time $dateText"

                    itemView.schedule.text = time
                    itemView.schedule2.text = time
                    itemView.schedule.visibility = View.VISIBLE
                    itemView.schedule2.visibility = View.VISIBLE
                    itemView.layoutSeason.visibility = View.GONE
                    itemView.layoutSeason2.visibility = View.GONE
                    itemView.playIcon.visibility = View.VISIBLE
                    itemView.playIcon2.visibility = View.VISIBLE

                    itemView.setContentDescription("recordEvent#${recordEvent.recordId}")
                    itemView.imageView.contentDescription = recordEvent.recordId.toString()
                    itemView.imageView2.contentDescription = recordEvent.recordId.toString()

                    // Status is matched without regard to case; any other value leaves the status
                    // from a previous bind in place.
                    when(recordEvent.status.uppercase()){
                        "INGESTED" -> {
                            itemView.updateStatus("recording_npvr_recorded_label", R.drawable.ic_recorded, true)
                        }
                        "RECORDING" -> {
                            itemView.updateStatus("recording_npvr_recordingBlink_label", R.drawable.ic_recording, true)
                        }
                        "SCHEDULED" -> {
                            itemView.updateStatus("recording_npvr_toRecord_label", R.drawable.ic_recording, false)
                        }
                    }

                } else if (item is RecordSerie){
                    val recordSubject = item

                    val image = recordSubject.image

                    if (image != null) {
                        itemView.loadImage(image, itemView.imageView)
                        itemView.loadImage(image, itemView.imageView2)
                    }
                    val title = recordSubject.serieName

                    itemView.title.text = title
                    itemView.title2.text = title

                    itemView.schedule.visibility = View.GONE
                    itemView.schedule2.visibility = View.GONE
                    itemView.layoutSeason.visibility = View.VISIBLE
                    itemView.layoutSeason2.visibility = View.VISIBLE

                    // The count is the number of records, and a null list is shown as 1.
                    val seasonText = "${recordSubject.records?.size ?: 1} " +
                            itemView.stringFormatter.translate("content_data_episodes_label")

                    itemView.numEpisodes.text = seasonText
                    itemView.numEpisodes2.text = seasonText

                    itemView.setContentDescription("recordSeries#${recordSubject.serieId}")
                    itemView.imageView.contentDescription = recordSubject.serieId.toString()
                    itemView.imageView2.contentDescription = recordSubject.serieId.toString()

                    // The card's isFinished result picks both the icon and the label, so the two
                    // always agree.
                    val statusIcon = if (itemView.isFinished()) R.drawable.ic_recording else R.drawable.ic_recorded
                    itemView.updateStatus(
                        if (itemView.isFinished()) "recording_npvr_toRecord_label" else "recording_npvr_recorded_label",
                        statusIcon,
                        false
                    )
                }

                // Applied for both record kinds; an item of neither kind only gets this background
                // and the key listener.
                itemView.setBackgroundResource(R.color.background_transparent)

                // The raw item, RecordEvent or RecordSerie, is what the callbacks receive on a
                // long press.
                itemView.setOnKeyListener(
                    RibbonKeyListener(
                        item,
                        itemType,
                        ribbonName,
                        callbacks,
                        isSeenRibbon()
                    )
                )
            }
        }
    }

    /**
     * The group must be non-null, and the view class depends only on itemType, so one presenter
     * creates a single card kind.
     */
    override fun onCreateViewHolder(group: ViewGroup?): Presenter.ViewHolder {
        val mContext = group!!.context
        val itemView: View = when (itemType) {
            TOP -> TopCardItem(mContext)
            SEEN -> SeenCardItem(mContext, isSeenRibbon())
            FAVORITED, FAVORITED_LIVE -> MyListCardItem(mContext, isSeenRibbon(), itemType)
            CHANNEL -> ChannelCardItem(mContext)
            RECORDING -> RecordingCardItem(mContext, dataSource)
        }

        return Presenter.ViewHolder(itemView)
    }

    /**
     * Vertical labels end up as children of the card's parent, so they are removed from there. The
     * card must still be attached to a ViewGroup when unbound, or the parent cast fails.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        val mContainer = viewHolder.view.parent as ViewGroup

        val itemView = viewHolder.view

        if (itemView is RibbonTopCard || itemView is RibbonSeenCard || itemView is MyListCardView){

            val parentContainer = itemView.parent as ViewGroup

            if (parentContainer.childCount > 0){

                val childCount = parentContainer.childCount

                // Iterating from the last index down keeps the indices still to visit valid after
                // each removeViewAt.
                for(i in childCount - 1 downTo 0){

                    val view = parentContainer.getChildAt(i)

                    if (view != null && view.id == R.id.content_label_vertical){
                        parentContainer.removeViewAt(i)
                    }

                }

            }

        }

    }

    /**
     * The first component with a non-empty url is the one checked. SEEN is enabled only when that
     * url contains "user/seen", FAVORITED, FAVORITED_LIVE and RECORDING are always enabled, and
     * TOP and CHANNEL never are.
     */
    fun isSeenRibbon(): Boolean {
        val url = dataSource?.components?.components?.firstOrNull {
            !it?.properties?.url.isNullOrEmpty()
        }?.properties?.url

        return (itemType == SEEN && url != null && url.contains("user/seen"))
                || (itemType == FAVORITED || itemType == RECORDING || itemType == FAVORITED_LIVE)
    }

    /**
     * Thin subclasses that forward their arguments to the card views, with recording cards always
     * passing true and the presenter's module.
     */
    class TopCardItem(c: Context) : RibbonTopCard(c)
    class SeenCardItem(c: Context, isSeenRibbon: Boolean) :
        RibbonSeenCard(c, isSeenRibbon)
    class MyListCardItem(c: Context, isSeenRibbon: Boolean, ribbonItemType: RibbonItemType) :
        MyListCardView(c, isSeenRibbon, ribbonItemType)

    class ChannelCardItem(c: Context) : ChannelCardView(c)
    class RecordingCardItem(c: Context, module: Module?) :
        RibbonRecordingCard(c, true, module)

    companion object {

        /**
         * Ten icon names indexed by a TOP content's index, from one to ten.
         */
        val RIBBON_ICON_NAMES = listOf(
            "ribbons_top_numberOne_icon",
            "ribbons_top_numberTwo_icon",
            "ribbons_top_numberThree_icon",
            "ribbons_top_numberFour_icon",
            "ribbons_top_numberFive_icon",
            "ribbons_top_numberSix_icon",
            "ribbons_top_numberSeven_icon",
            "ribbons_top_numberEight_icon",
            "ribbons_top_numberNine_icon",
            "ribbons_top_numberTen_icon"
        )
    }

    /**
     * Holds state for one card across the DOWN and UP events of a key press, and the enabled flag
     * comes from isSeenRibbon at bind time.
     */
    class RibbonKeyListener(
        var data: Any?,
        var itemType: RibbonItemType,
        var ribbonName: String,
        var callbacks: RibbonCallbacks?,
        var enabled: Boolean
    ) : View.OnKeyListener {

        /**
         * Both fields record the last DPAD_CENTER DOWN and are read when the key is released.
         */
        var repeatCount = 0
        var longPressed = false

        override fun onKey(view: View?, i: Int, keyEvent: KeyEvent): Boolean {
            // A held key sends repeated DOWN events, so repeatCount grows and isLongPress becomes
            // true while the key stays pressed.
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                repeatCount = keyEvent.repeatCount
                if (keyEvent.isLongPress) longPressed = true
            }

            if (keyEvent.action == KeyEvent.ACTION_UP) {
                // Releasing DPAD_DOWN reports the card view to the callbacks.
                if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                    callbacks?.onFocusCardListener(view)
                }

                if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // The action fires only after a long press that produced repeats on an enabled
                    // card, and data must be non-null here.
                    if (longPressed && repeatCount > 0 && enabled){
                        callbacks?.onActionOnFocus(data!!, itemType, ribbonName,false, null,0L)
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the view's default key handling
            // still runs.
            return false
        }
    }


}
