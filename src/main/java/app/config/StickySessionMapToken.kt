/*
 * Captures the generic map type Gson needs for region-keyed sticky session configs.
 */
package app.config

import com.google.gson.reflect.TypeToken

class StickySessionMapToken : TypeToken<Map<String, StickySession>>()
