/*
 * Draws the row shown for a channel event: a TV icon, a coloured tag saying whether the event is
 * present, past or future, and a small watch icon when a stored reminder matches the event. The
 * tag accepts the status enums of both EventResult and ContentItem, maps each value to a
 * translated label and a colour resource, and sizes its text from the physical screen height.
 * Reminder lookup goes through the shared TVReminderManager instance, which is created on first
 * use.
 */
package app.details

import android.content.res.Resources
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.config.ApaConfiguration as ApaManager
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.reminder.TVReminderManager
import app.contentlabel.scaledDp
import app.epg.EventResult
import app.epg.ContentItem as GroupResult

@Composable
fun EventTag(apa: ApaManager, eventType: Any, eventAlfId: String) {

    Row(
        modifier = Modifier.padding(
            start = 0.dp,
            top = scaledDp(8f, LocalContext.current, true),
            end = 0.dp,
            bottom = scaledDp(8f, LocalContext.current, true)
        )
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_icon_tv),
            contentDescription = "",
            modifier = Modifier
                .width(scaledDp(32f, LocalContext.current, true))
                .align(Alignment.CenterVertically)
        )
        Spacer(modifier = Modifier.width(4.dp))

        Card {
            var text = ""
            var color = 0

            // Both enum families map the same way, and a value of any other type leaves text and
            // color at their initial values.
            if (eventType is EventResult.EventStatus || eventType is GroupResult.EventType) {
                if (eventType == EventResult.EventStatus.PRESENT || eventType == GroupResult.EventType.PRESENT) {
                    text = apa.translate("playingLive_eventType_description_presentEvent_label")
                    color = R.color.tag_present
                }
                if (eventType == EventResult.EventStatus.PAST || eventType == GroupResult.EventType.PAST) {
                    text = apa.translate("playingLive_eventType_description_pastEvent_label")
                    color = R.color.tag_past
                }
                if (eventType == EventResult.EventStatus.FUTURE || eventType == GroupResult.EventType.FUTURE) {
                    text = apa.translate("playingLive_eventType_description_futureEvent_label")
                    color = R.color.tag_future
                }
            }

            val textColor = colorResource(id = R.color.text_white)

            // 24px, scaled down proportionally on screens shorter than 1080px
            val context = LocalContext.current
            // baseSize converts 24 pixels into sp units using the context's scaled density, e.g.
            // 24 / 2.0 = 12.
            val baseSize = 24 / context.resources.displayMetrics.scaledDensity
            // The height comes from the system resources rather than from the context used for
            // baseSize.
            val heightPixels = Resources.getSystem().displayMetrics.heightPixels
            // Heights below 1080 scale by heightPixels / 1080: at 720 pixels and baseSize 12, 12 ×
            // 0.667 = 8.0, and toInt truncates any fraction, giving 8.sp.
            val fontSize = (
                if (heightPixels < 1080f) baseSize * (heightPixels * 100 / 1080f / 100)
                else baseSize
            ).toInt().sp

            Text(
                text = text,
                modifier = Modifier
                    .background(colorResource(id = color))
                    .padding(2.dp),
                color = textColor,
                fontSize = fontSize,
                fontWeight = FontWeight.Bold
            )
        }

        // The manager is created lazily and stored back in its shared instance field, so later
        // tags read the same reminder list.
        if (TVReminderManager.instance == null) {
            TVReminderManager.instance = TVReminderManager()
        }
        val reminderManager = TVReminderManager.instance!!
        val reminders = reminderManager.getCurrentReminders()
        // A null or empty reminder list means no reminder; otherwise any reminder whose eventAlfId
        // equals this event's, ignoring case, counts.
        val hasReminder = if (!reminders.isNullOrEmpty()) {
            reminders.firstOrNull { it.eventAlfId.equals(eventAlfId, ignoreCase = true) } != null
        } else {
            false
        }

        if (hasReminder) {
            Icon(
                painter = painterResource(id = R.drawable.ic_options_watch_small),
                contentDescription = null,
                modifier = Modifier
                    .height(scaledDp(30f))
                    .padding(start = scaledDp(12f))
                    .align(Alignment.CenterVertically),
                tint = Color.Unspecified
            )
        }
    }
}
