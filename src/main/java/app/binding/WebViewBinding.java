package app.binding;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.compose.ui.platform.ComposeView;

public final class WebViewBinding {
    public final LinearLayout bottomBar;
    public final ComposeView composeFirst;
    public final ComposeView composeLast;

    public final ComposeView composeMiddle;
    public final RelativeLayout rootView;
    public final WebView webView;

    /**
     * Parameters arrive in the order first, middle, last, while the fields are declared first,
     * last, middle. Match arguments by parameter name.
     */
    public WebViewBinding(RelativeLayout rootView, LinearLayout bottomBar, ComposeView composeFirst, ComposeView composeMiddle, ComposeView composeLast, WebView webView) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.composeFirst = composeFirst;
        this.composeMiddle = composeMiddle;
        this.composeLast = composeLast;
        this.webView = webView;
    }

}
