/*
 * A Gson model holding the list of strings under the superhighlight key.
 */
package app.user.model

import com.google.gson.annotations.SerializedName

data class Superhighlight(@SerializedName("superhighlight") val superhighlight: List<String>)
