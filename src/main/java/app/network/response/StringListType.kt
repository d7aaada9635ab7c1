/*
 * A Gson type token for List<String>, used to read an array of error codes.
 */
package app.network.response

import com.google.gson.reflect.TypeToken

class StringListType : TypeToken<List<String>>()
