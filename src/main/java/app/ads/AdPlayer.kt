package app.ads

import com.google.ads.interactivemedia.v3.api.BaseDisplayContainer

/**
 * The ad player of the current ad request: the display container the ads are drawn in.
 */
class AdPlayer(@JvmField val displayContainer: BaseDisplayContainer?)
