/*
 * Collects WebView helpers: a reflective lookup of the package info of the WebView the process has
 * loaded, a listener interface for received messages, and parsed origin constants.
 */
package webkit;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebViewUtils {

    public static final int NONE = 0x00000000;

    @SuppressLint("PrivateApi")
    public static PackageInfo getCurrentWebViewPackage() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        PackageInfo webViewPackage = null;
        Class webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
        Method webViewGetLoadedPackageInfo = webViewFactoryClass.getMethod("getLoadedPackageInfo");
        webViewPackage = (PackageInfo) webViewGetLoadedPackageInfo.invoke(null);
        return webViewPackage;
    }

    /**
     * The callback gets the view, the WebMessage, its source origin, whether it came from the main
     * frame, and a proxy for replies.
     */
    public interface OnPostMessageListener {
        void onPostMessage(WebView view, WebMessage message,
                           Uri sourceOrigin, boolean isMainFrame, ReplyProxy replyProxy);
    }

    private static final Uri ANY_ORIGIN = Uri.parse("*");
    private static final Uri EMPTY_ORIGIN= Uri.parse("");
}
