package app.webview

import android.view.ViewTreeObserver
import android.webkit.WebView

class WebViewScrollWatcher(
    val webView: WebView,
    val onTop: (() -> Unit)? = null,
    val onBottom: (() -> Unit)? = null
) {
    var enabled = true
    val threshold = 35
    var lastScrollY = 0
    var scrolled = false
    init {
        // Runs once at construction, so each watcher adds its own listener.
        webView.viewTreeObserver.addOnScrollChangedListener(
            ScrollChangedListener(this)
        )
    }
}

/**
 * Reports the watcher's web view reaching its top or bottom edge, within the watcher's threshold
 * in pixels. Nothing is reported while the watcher is disabled.
 */
class ScrollChangedListener(private val watcher: WebViewScrollWatcher) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        if (!watcher.enabled) return
        val webView = watcher.webView
        val scrollY = webView.scrollY
        val contentBottom = (webView.contentHeight * webView.scale).toInt()
        val atBottom = scrollY + webView.height >= contentBottom - watcher.threshold
        val atTop = scrollY <= watcher.threshold
        // Moving down onto the bottom edge reports it; coming back to the top after leaving it
        // reports the top once.
        if (atBottom && scrollY > watcher.lastScrollY) {
            watcher.onBottom?.invoke()
        }
        if (atTop && watcher.scrolled) {
            watcher.scrolled = false
            watcher.onTop?.invoke()
        } else if (!atTop) {
            watcher.scrolled = true
        }
        watcher.lastScrollY = scrollY
    }
}
