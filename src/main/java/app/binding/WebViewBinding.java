/*
 * Holds the views of a disclaimer screen: a RelativeLayout root, a LinearLayout container, a
 * WebView, and Compose views for the header, the footer and a gradient, all handed in by the
 * caller.
 */
package app.binding;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.compose.ui.platform.ComposeView;

public final class WebViewBinding {
    public final LinearLayout container;
    public final ComposeView footer;
    public final ComposeView header;

    public final ComposeView gradientWebview;
    public final RelativeLayout root;
    public final WebView webview;

    /**
     * Views of fragment_disclaimer, named after their ids.
     */
    public WebViewBinding(RelativeLayout rootView, LinearLayout container, ComposeView footer, ComposeView gradientWebview, ComposeView header, WebView webview) {
        // The argument order puts gradientWebview before header, unlike the field order, so
        // callers must follow the parameter list.
        this.root = rootView;
        this.container = container;
        this.footer = footer;
        this.gradientWebview = gradientWebview;
        this.header = header;
        this.webview = webview;
    }

}
