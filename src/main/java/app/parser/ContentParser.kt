/*
 * Turns a JSON response string into a SearchPredictive whose contents list mixes event results,
 * content items and talent entries. It first reads the "contenidos" array and picks the type of
 * each element by its content_type. It then reads the "talentos" object, where external gracenote
 * talents take priority over the plain talent list. Any parsing error is logged and the result is
 * returned without the list.
 */
package app.parser

import android.os.Parcelable
import android.util.Log
import app.epg.ContentItem
import app.epg.EventResult
import app.epg.GraceTalent
import app.epg.SearchPredictive
import app.epg.Talent
import app.epg.Talents
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import org.json.JSONArray
import org.json.JSONObject

@Instrumented
object ContentParser {

    fun parseContents(dataSrc: String): SearchPredictive {
        val gson = Gson()
        // Created before the try so that a result is returned even when parsing fails; in that
        // case contents keeps whatever this constructor set, because the assignment at the end of
        // the try is never reached.
        val search = SearchPredictive(null, Talents())
        try {
            val json = JSONObject(dataSrc)
            val list = mutableListOf<Parcelable?>()
            if (json.has("contenidos")) {
                val array = json.getJSONArray("contenidos")
                for (i in 0 until array.length()) {
                    val jsonObj = array.getJSONObject(i)
                    // Only the value "E" maps to EventResult, and any other value maps to
                    // ContentItem. A missing content_type key makes getString throw, which ends
                    // the whole parse.
                    if (jsonObj.getString("content_type") != null && jsonObj.getString("content_type") == "E") {
                        list.add(
                            gson.fromJson(
                                jsonObj.toString(),
                                EventResult::class.java
                            )
                        )
                    } else
                        list.add(gson.fromJson(jsonObj.toString(), ContentItem::class.java))
                }
            }
            // The is-check skips a talentos value that is present but is not an object, instead of
            // letting getJSONObject throw.
            if (json.has("talentos") && json.get("talentos") is JSONObject) {
                val jsonTalents: JSONObject = json.getJSONObject("talentos")
                // When external_talents exists, the plain talents branch is not read at all, even
                // if gracenote is absent or empty.
                if (jsonTalents.has("external_talents")) {
                    val talentsObject: JSONObject = jsonTalents.getJSONObject("external_talents")
                    if (talentsObject.has("gracenote") && (talentsObject.getJSONArray("gracenote").length() > 0)) {
                        val jsonArray: JSONArray = talentsObject.getJSONArray("gracenote")
                        // Each element is taken as its JSON text through getString and then mapped
                        // by Gson to GraceTalent.
                        for (i in 0 until jsonArray.length())
                            list.add(
                                gson.fromJson(
                                    jsonArray.getString(i),
                                    GraceTalent::class.java
                                )
                            )
                    }
                } else {
                    if (jsonTalents.has("talents")) {
                        val talentsObject2: JSONObject = jsonTalents.getJSONObject("talents")
                        if (talentsObject2.has("talent") && (talentsObject2.getJSONArray("talent").length() > 0)) {
                            val jsonArray: JSONArray = talentsObject2.getJSONArray("talent")
                            for (i in 0 until jsonArray.length())
                                list.add(
                                    gson.fromJson(
                                        jsonArray.getString(i),
                                        Talent::class.java
                                    )
                                )
                        }
                    }
                }
            }
            // Assigned only after every element has parsed, so a failure part way through leaves
            // no partial list on the result.
            search.contents = list
        } catch (e: Exception) {
            // The error is logged, not rethrown, so callers see only the returned object.
            Log.e("Log", "Error_lineal_predictive_parser: ${e.message}")
        }
        return search
    }

}
