/*
 * Declares a contract for submitting a user report and requesting a session for a feature, with
 * results delivered through callback listeners instead of return values. Each nested listener
 * pairs an untyped onResult with an onError whose argument is a different model type.
 * requestSession's availability defaults to 0 and may also be null.
 */
package app.repository

import app.user.model.Experience
import app.userdata.PaywayProfile
import app.user.model.Superhighlight
import app.userdata.User

interface UserExperienceRepository {
    suspend fun submitReport(item: User, callback: ResponseListener)

    interface ItemListener {
        fun onResult(result: Any?)

        fun onError(error: User)
    }

    interface EventListener {
        fun onResult(result: Any?)

        fun onError(error: Superhighlight)
    }

    interface ChannelListener {
        fun onResult(result: Any?)

        fun onError(error: PaywayProfile)
    }

    interface ResponseListener {
        fun onResult(result: Any?)

        fun onError(error: User)
    }

    interface MessageListener {
        fun onResult(result: Any?)

        fun onError(error: Experience)
    }
    suspend fun requestSession(feature: String, callback: MessageListener, availability: Int? = 0)
}
