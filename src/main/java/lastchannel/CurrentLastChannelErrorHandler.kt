package lastchannel

import app.ui.state.ComposeHelper
import kotlinx.coroutines.flow.FlowCollector

class CurrentLastChannelErrorHandler {
    /**
     * Every failure goes to ComposeHelper.onError whatever the cause; nothing is emitted to the
     * collector.
     */
    suspend operator fun invoke(collector: FlowCollector<String?>, cause: Throwable) {
        ComposeHelper.onError()
    }
}
