/*
 * An Options subclass that adds no members of its own.
 */
package monitoring

import options.Options

class MonitoringConfig : Options()
