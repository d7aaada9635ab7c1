/*
 * Navigation argument type for a nullable Member: bundles hold it as a Parcelable, and route
 * strings are parsed as Member JSON with Gson.
 */
package app.profile.nav

import android.os.Bundle
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import profile.Member
import androidx.navigation.NavType

@Instrumented
class ContentNavType : NavType<Member?>(true) {
    override fun get(
        bundle: Bundle,
        key: String
    ): Member? {
        return bundle.getParcelable(key)
    }

    override fun parseValue(
        value: String
    ): Member? {
        return GsonInstrumentation.fromJson(Gson(), value, Member::class.java)
    }

    override fun put(
        bundle: Bundle,
        key: String,
        value: Member?
    ) {
        // A null is not written, so get later returns null for the key.
        if(value != null){
            bundle.putParcelable(key, value)
        }
    }
}
