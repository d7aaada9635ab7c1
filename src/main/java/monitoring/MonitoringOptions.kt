/*
 * Adds enabled as a second name for isEnabled. Its JVM accessors are renamed because setEnabled
 * already belongs to isEnabled.
 */
package monitoring

import options.Options

class MonitoringOptions : Options() {
    /** The same setting as isEnabled. */
    @get:JvmName("getEnabledValue")
    @set:JvmName("setEnabledValue")
    var enabled: Boolean
        get() = isEnabled
        set(value) {
            isEnabled = value
        }
}
