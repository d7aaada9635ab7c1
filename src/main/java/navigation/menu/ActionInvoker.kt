/*
 * Wraps a no-argument function as a zero-arity Lambda whose invocation forwards to it.
 */
package navigation.menu

import kotlin.jvm.internal.Lambda

internal class ActionInvoker(
    private val t: () -> Unit,
) : Lambda<Unit>(0), () -> Unit by t
