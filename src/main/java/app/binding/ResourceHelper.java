/*
 * Pairs two values whose meaning depends on the constructor: two maps, a Resources object with a
 * package name, two layouts, or a default user info with an ad signal. getMap expects the map
 * pair. getStringByName expects the Resources pair and looks up a string resource by name in that
 * package.
 */
package app.binding;

import android.content.Context;
import android.content.res.Resources;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrarix.clarovideo_atv.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import immutable.UserInfo;

import ads.signal.AdSignal;

public class ResourceHelper {
    public final Object first;
    public final Object second;

    public ResourceHelper() {
        this.first = new HashMap<>();
        this.second = new HashMap<>();
    }

    public ResourceHelper(Context context) {
        Objects.requireNonNull(context, "null reference");
        this.first = context.getResources();
        // Takes the package name from a known string resource, so lookups by name target the
        // package that owns that resource.
        this.second = ((Resources) this.first).getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    }

    public ResourceHelper(ConstraintLayout constraintLayout, FrameLayout frameLayout) {
        this.first = constraintLayout;
        this.second = frameLayout;
    }

    public ResourceHelper(AdSignal adSignal) {
        UserInfo defaultInfo = UserInfo.DEFAULT;
        this.second = adSignal;
        this.first = defaultInfo;
    }

    public Map getMap(boolean useSecond) {
        // Casts the chosen field to Map; useSecond picks second, otherwise first.
        return (Map) (useSecond ? second : first);
    }

    public String getStringByName(String str) {
        int identifier = ((Resources) this.first).getIdentifier(str, "string", (String) this.second);
        // getIdentifier returns 0 when no string has that name, which becomes null here instead of
        // an exception.
        if (identifier == 0) {
            return null;
        }
        return ((Resources) this.first).getString(identifier);
    }
}
