/*
 * Two mutable flags, both false until something sets them.
 */
package channel

class Options {
    @JvmField var enabled = false
    @JvmField var selected = false
}
