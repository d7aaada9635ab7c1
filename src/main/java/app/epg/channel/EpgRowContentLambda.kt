/*
 * Callable wrapper whose invocation draws MiniEpgContent from the first controller's view model,
 * click handlers and scroll callback, with the second controller listening for visibility.
 */
package app.epg.channel

import androidx.compose.runtime.Composable

class EpgRowContentLambda(
    private val controller: MiniEpgController,
    private val pipController: MiniEpgController,
) {
    @Composable
    operator fun invoke() {
        MiniEpgContent(
            vm = controller.viewModel,
            onEventClick = EventClickHandler(controller),
            onEventLongClick = EventLongClickHandler(controller),
            visibilityListener = pipController,
            restartTimerContinuePlayback = controller.onLimitScroll
        )
    }
}
