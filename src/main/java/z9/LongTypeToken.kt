package z9

import com.google.gson.reflect.TypeToken

/**
 * Subclass that fixes TypeToken's type argument to nullable Long.
 */
class LongTypeToken : TypeToken<Long?>() {
}
