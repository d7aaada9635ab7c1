package lastchannel

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

class CurrentLastChannelErrorHandler {
    /**
     * Every failure is logged whatever the cause; nothing is emitted to the
     * collector.
     */
    suspend operator fun invoke(collector: FlowCollector<String?>, cause: Throwable) {
        Log.e("LastChannel", "last channel not read", cause)
    }
}
