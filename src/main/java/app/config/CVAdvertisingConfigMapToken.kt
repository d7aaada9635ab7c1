/*
 * Captures the generic map type Gson needs for region-keyed advertising configs.
 */
package app.config

import com.google.gson.reflect.TypeToken

class CVAdvertisingConfigMapToken : TypeToken<Map<String, CVAdvertisingConfig>>()
