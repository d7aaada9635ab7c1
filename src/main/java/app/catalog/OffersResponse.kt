/*
 * Models an offers reply and turns one offer JSON object into an Offer. The data class keeps the
 * offers payload untyped and the errors as a typed list. fromJson parses price, assets and _links
 * through the passed Gson and builds the translation block by hand with org.json. Each texts value
 * there may be an object of numbered keys, walked by hand, or an array decoded through typeToken.
 * Required keys that are missing raise JSONException.
 */
package app.catalog

import android.os.Parcelable
import app.contentlabel.GsonProvider
import app.contentlabel.fromJsonOrNull
import app.contentlabel.fromJsonType
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

@Parcelize
data class OffersResponse(
    @SerializedName("offers")
    val offers: @RawValue Any?,
    @SerializedName("errors")
    val errors: ArrayList<OffersError>?
) : Parcelable {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject, gson: Gson, typeToken: Type): Offer {
            // Nested objects are turned back into strings for Gson, and an absent key passes null
            // instead.
            val price = gson.fromJsonOrNull(json.optJSONObject("price")?.toString(), Price::class.java)
            val assets = gson.fromJsonOrNull(json.optJSONObject("assets")?.toString(), Assets::class.java)
            val translation =
                json.optJSONObject("translation")?.let { translation ->
                    val labelTemporality = translation.optString("labelTemporality", "")
                    val labelTaxes = translation.optString("labelTaxes", "")
                    // Whenever translation exists, txtPromo and its texts are required:
                    // getJSONObject and get throw JSONException if either is absent.
                    val list: ArrayList<Text>? = when (translation.getJSONObject("txtPromo").get("texts")) {
                        is JSONObject -> {
                            val trueList: ArrayList<Text> = arrayListOf()

                            val textsJO: JSONObject = translation.getJSONObject("txtPromo").getJSONObject("texts")
                            // The range includes length, so keys text0 to textN are tried, where N
                            // is the key count. Keys numbered past N are never read: an object
                            // holding only text5 yields an empty list.
                            for (idx in 0..textsJO.length()) {
                                if (textsJO.has("text${idx}")) {
                                    trueList.add(Text(textsJO.getString("text${idx}"), ""))

                                    // With keys text2 and text3 the length is 2, so idx 2 adds
                                    // text2 and then this branch adds text3, which the loop would
                                    // not reach.
                                    if (idx == textsJO.length() && idx < 3) {
                                        if (textsJO.has("text3")) {
                                            trueList.add((Text(textsJO.getString("text3"), "")))
                                        }
                                    }
                                }
                            }
                            trueList
                        }
                        else -> {
                            // Any texts value that is not an object is read as an array and
                            // decoded with the caller's typeToken, and the result is taken as
                            // ArrayList<Text>.
                            GsonProvider.gson.fromJsonType(
                                translation.getJSONObject("txtPromo").getJSONArray("texts").toString(),
                                typeToken
                            )
                        }
                    }

                    // The subscription button is optional, but once it is present its fgColor is
                    // required.
                    val subscriptionButton = if (translation.has("btnSuscription")) {
                        val button = translation.getJSONObject("btnSuscription")
                        val fgColor = button.getString("fgColor")

                        // The object form keeps only text1, coloured by color3 or left empty when
                        // that key is absent. Blank text leaves the list empty. When texts is
                        // absent, getJSONArray in the else branch throws.
                        val buttonTexts: ArrayList<Text>? = if (button.has("texts") && button.get("texts") is JSONObject) {
                            val trueList: ArrayList<Text> = arrayListOf()
                            val textsJO: JSONObject = button.getJSONObject("texts")

                            when {
                                textsJO.has("text1") -> {
                                    var color = ""
                                    if (textsJO.has("color3")) {
                                        color = textsJO.getString("color3")
                                    }

                                    val text = textsJO.getString("text1")
                                    if (!text.isBlank())
                                        trueList.add(Text(text, color))
                                }
                            }
                            trueList
                        } else {
                            GsonProvider.gson.fromJsonType(button.getJSONArray("texts").toString(), typeToken)
                        }
                        BtnSubscription(fgColor, buttonTexts)
                    } else null

                    val featuresButton = if (translation.has("btnFeatures")) {
                        val button = translation.getJSONObject("btnFeatures")
                        val fgColor = button.getString("fgColor")

                        // Here texts is required, because get throws when it is missing. The
                        // object form keeps only text3, coloured by color3.
                        val buttonTexts: ArrayList<Text>? = when (button.get("texts")) {
                            is JSONObject -> {
                                val trueList: ArrayList<Text> = arrayListOf()
                                val textsJO: JSONObject = button.getJSONObject("texts")
                                when {
                                    textsJO.has("text3") -> {
                                        var color = ""
                                        if (textsJO.has("color3")) {
                                            color = textsJO.getString("color3")
                                        }
                                        val text = textsJO.getString("text3")
                                        if (!text.isBlank())
                                            trueList.add(Text(text, color))
                                    }
                                }
                                trueList
                            }
                            else -> {
                                GsonProvider.gson.fromJsonType(button.getJSONArray("texts").toString(), typeToken)
                            }
                        }
                        BtnFeature(fgColor, buttonTexts)
                    } else null

                    // Translation takes the features button before the subscription button, the
                    // reverse of the order in which they are built.
                    Translation(labelTemporality, labelTaxes, list, featuresButton, subscriptionButton)
                }
            val links = gson.fromJsonOrNull(json.optJSONObject("_links")?.toString(), Links::class.java)
            // A missing producttype or product_id becomes an empty string rather than null.
            val productType = json.optString("producttype", "")
            val productId = json.optString("product_id", "")
            return Offer(productType, productId, price, assets, translation, links)
        }
    }
}
