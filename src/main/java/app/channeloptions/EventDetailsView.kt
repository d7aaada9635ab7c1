/*
 * Renders an event's details in a Compose column: the name, a status label, a time frame with its
 * duration, and the description. Start and end times are read from the event's date strings with
 * Gson as Long epoch seconds, and a failed or null parse gives 0. The status comes from
 * event.status when programBeginSeconds is set, otherwise from statusFor with the parsed times in
 * milliseconds. The duration text is either the event's own label or is built from programDuration
 * seconds as hours and zero-padded minutes.
 */
package app.channeloptions

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alrarix.clarovideo_atv.R
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import app.content.Event
import app.typeface.TypefaceProvider
import app.epg.channel.EventTypeLabel
import app.epg.channel.spToTextUnit
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Shows an event's name, status label, time frame with duration and description.
 */
@Composable
fun showEventDetails(event: Event, modifier: Modifier) {
    // Both hold milliseconds (parsed seconds times 1000) and stay 0 if parsing throws; they are
    // used only for statusFor below.
    var timeBegin: Long = 0
    var timeEnd: Long = 0

    try {
        // A null parse result becomes 0 before the multiplication, so the result is never null.
        timeBegin = (GsonInstrumentation.fromJson<Long>(GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create(), event.programDateBegin, object : TypeToken<Long>() {}.type) ?: 0L) * 1000
    } catch (e: Exception) {
    }

    try {
        timeEnd = (GsonInstrumentation.fromJson<Long>(GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create(), event.programDateEnd, object : TypeToken<Long>() {}.type) ?: 0L) * 1000
    } catch (e: Exception) {
    }

    // A non-null durationLabel is shown as is, and the computed text below is skipped.
    var durationValue = event.durationLabel

    if (durationValue == null) {
        // A null or unparsable programDuration gives 0.
        val longDuration = try {
            GsonInstrumentation.fromJson<Long>(GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create(), event.programDuration, object : TypeToken<Long>() {}.type) ?: 0L
        } catch (e: Exception) {
            0L
        }
        // Example: 5430 s gives 1 hour, then 5430 - 3600 = 1830 s gives 30 min, shown as "1 h 30
        // min"; 3900 s gives 1 h and 300 s, which is 5 min.
        val durationHours = TimeUnit.SECONDS.toHours(longDuration)
        val durationMin = TimeUnit.SECONDS.toMinutes(longDuration - 3600 * durationHours)

        // Minutes from 0 to 9 get a leading zero, so 5 becomes "05" and the 3900 s case reads "1 h
        // 05 min".
        durationValue = "$durationHours h ${if ((durationMin < 0 || durationMin >= 10)) (durationMin).toString() else "0" + (durationMin).toString()} min"
    }

    // A positive programBeginSeconds marks the event as carrying its own status; otherwise it is
    // derived from the millisecond times parsed above.
    val eventStatus = if (event.programBeginSeconds > 0) {
        event.status
    } else {
        event.statusFor(timeBegin, timeEnd)
    }

    Column(
        modifier = modifier
    ) {
        Text(
            text = event.eventName,
            color = colorResource(id = R.color.text_white),
            fontSize = spToTextUnit(65f),
            fontWeight = FontWeight.Bold,
            fontFamily = TypefaceProvider.fontFamily(),
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 10.dp)
        )

        EventTypeLabel(eventStatus)

        // 24-hour hours and minutes joined by a dot, formatted in the device's current default
        // time zone.
        val sdf = SimpleDateFormat("HH.mm")
        val timeZone = Calendar.getInstance().timeZone
        sdf.timeZone = timeZone

        // Unlike timeBegin, this value stays in seconds; programBeginSeconds is preferred and the
        // date string is parsed again only when it is not positive.
        val eventBegin = if (event.programBeginSeconds > 0) {
            event.programBeginSeconds
        } else {
            try {
                GsonInstrumentation.fromJson<Long>(GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create(), event.programDateBegin, object : TypeToken<Long>() {}.type) ?: 0L
            } catch (e: Exception) {
                0L
            }
        }

        val eventEnd = if (event.programEndSeconds > 0) {
            event.programEndSeconds
        } else {
            try {
                GsonInstrumentation.fromJson<Long>(GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create(), event.programDateEnd, object : TypeToken<Long>() {}.type) ?: 0L
            } catch (e: Exception) {
                0L
            }
        }

        // Seconds are scaled to milliseconds for Date, giving text like "20.00hs a 21.30hs"; a 0
        // fallback formats the epoch start in the local zone.
        val eventTimeFrame = "${sdf.format(Date(eventBegin * 1000))}hs a ${sdf.format(Date(eventEnd * 1000))}hs"

        // The time frame and the duration text are separated by two spaces.
        Text(
            text = "$eventTimeFrame  $durationValue",
            color = colorResource(id = R.color.text_white),
            fontSize = spToTextUnit(35f),
            fontWeight = FontWeight.Normal,
            fontFamily = TypefaceProvider.fontFamily(),
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 10.dp)
        )

        Text(
            text = event.programDescription,
            color = colorResource(id = R.color.text_white),
            fontSize = spToTextUnit(32f),
            fontWeight = FontWeight.Bold,
            fontFamily = TypefaceProvider.fontFamily(),
            modifier = Modifier
                .padding(0.dp)
        )
    }
}
