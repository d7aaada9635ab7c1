package app.catalog

import reflect.TypeToken

/**
 * The subclass keeps the ArrayList<Text> element type available at runtime.
 */
class OfferItemList : TypeToken<ArrayList<Text>>()
