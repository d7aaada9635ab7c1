/*
 * Reads a per-country auto-move interval from app config and drives an AutoScrollTask on a
 * java.util.Timer at that interval. The interval is resolved once in init, which blocks the
 * calling thread until the metadata flow emits its first value. start then builds a new Timer and
 * task and keeps both in public fields so callers can cancel them.
 */
package autoscroll

import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import app.config.AppConfig
import app.config.SuperHighlightAutoMoveTime
import app.config.SuperHighlightAutoMoveTimeMapType
import app.config2.SessionRepository
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.util.Timer

class RowAutoScroller(
    private val listRow: ListRow,
    private val listRowViewHolder: ListRowPresenter.ViewHolder,
    private val onChange: (Int) -> Unit
) {
    var timer: Timer? = null
    var scrollTask: AutoScrollTask? = null

    private val intervalMillis: Long

    init {
        val ctx = listRowViewHolder.gridView.context
        val country = SessionRepository.getInstance().country

        val flow = AppConfig.getDataStore3(ctx).metadataFlow
        // Only the first emitted config is used, so later config updates don't change this
        // scroller's interval.
        val config = runBlocking { flow.first() }
        val raw = config.superhighlightAutoMoveTime

        // An empty config string becomes an empty JSON object, so parsing yields an empty map and
        // the fallbacks below apply.
        @Suppress("UNCHECKED_CAST")
        val map = GsonInstrumentation.fromJson(
            Gson(),
            raw.ifEmpty { "{}" },
            SuperHighlightAutoMoveTimeMapType().type
        ) as Map<String, SuperHighlightAutoMoveTime>

        // Seconds per country, falling back to the "default" entry and then to 5
        val entry = map[country] ?: map.getOrDefault("default", SuperHighlightAutoMoveTime(5))
        // An entry with time 8 gives 8000 ms; a null time falls back to 5, giving 5000 ms.
        intervalMillis = (entry.time ?: 5) * 1000L
    }

    fun start() {
        timer = Timer()
        val task = AutoScrollTask(listRow, listRowViewHolder, onChange)
        scrollTask = task
        // The first tick comes after one full interval, then one tick per interval.
        timer?.schedule(task, intervalMillis, intervalMillis)
    }
}
