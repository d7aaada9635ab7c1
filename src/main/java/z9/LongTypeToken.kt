package z9

import reflection.TypeCapture

/**
 * Subclass that fixes TypeCapture's type argument to nullable Long.
 */
class LongTypeToken : TypeCapture<Long?>() {
}
