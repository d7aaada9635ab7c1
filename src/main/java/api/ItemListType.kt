/*
 * Gson type token that keeps the List<PaywayLinealChannel> element type at runtime.
 */
package api

import com.google.gson.reflect.TypeToken
import channel.PaywayLinealChannel

class ItemListType : TypeToken<List<PaywayLinealChannel>>()
