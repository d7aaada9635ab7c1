/*
 * Callback contract that receives a change as two boolean values.
 */
package ads

interface StateListener { fun onStateChanged(first: Boolean, second: Boolean) }
