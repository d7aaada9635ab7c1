package api

import com.google.gson.reflect.TypeToken as a_2
import channel.PaywayLinealChannel

/**
 * Subclassing keeps List<PaywayLinealChannel> in the supertype, where it survives runtime type
 * erasure.
 */
class ItemListType : a_2<List<PaywayLinealChannel>>()
