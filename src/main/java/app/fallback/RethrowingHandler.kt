package app.fallback

import failure.FailureException
import failure.FailureHandler

/** A [FailureHandler] that rethrows the exception it is given. */
internal class RethrowingHandler<T : Any> : FailureHandler<T> {
    @Throws(FailureException::class)
    override suspend fun handle(exception: FailureException): T {
        throw exception
    }
}
