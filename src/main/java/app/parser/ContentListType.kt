/*
 * Gson type token for reading a JSON array as List<PaywayLinealChannel>.
 */
package app.parser

import channel.PaywayLinealChannel
import com.google.gson.reflect.TypeToken

class ContentListType : TypeToken<List<PaywayLinealChannel>>()
