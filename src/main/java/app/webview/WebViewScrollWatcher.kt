package app.webview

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
