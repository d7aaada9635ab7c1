/*
 * Declares the session operations: authenticate, initialize, save, restore, load config and
 * release. Each is a suspend function that reports through a callback. Six of the nine callbacks
 * take an untyped Any? error, and SaveCallback, ResultCallback and StateCallback take a String.
 */
package app.session

import app.userdata.User
import app.userdata.UserInfo
import app.userdata.UserModify

interface SessionService {

    interface ConfigCallback {
        fun onSuccess(response: UserModify)
        fun onError(error: Any?)
    }

    interface LoadCallback {
        fun onSuccess(response: User)
        fun onError(error: Any?)
    }

    interface SaveCallback {
        fun onSuccess(response: User)
        fun onError(error: String)
    }


    interface AuthCallback {
        fun onSuccess()
        fun onError(error: Any?)
    }

    interface RestoreCallback {
        fun onSuccess()
        fun onError(error: Any?)
    }

    interface ReleaseCallback {
        fun onSuccess(response: String)
        fun onError(error: Any?)



    }


    interface ResultCallback {
        fun onSuccess(response: UserInfo)
        fun onError(error: String)
    }

    interface InitCallback {
        fun onSuccess()
        fun onError(error: Any?)
    }
    interface StateCallback {
        fun onSuccess(response: User)
        fun onError(error: String)
    }

    /**
     * The callback type paired with each method decides what success delivers. saveState,
     * restoreState and releaseSession yield a User, and loadConfig yields a String. authenticate
     * and initSession deliver no value.
     */
    abstract suspend fun authenticate(key: String, secret: String, callback: RestoreCallback)
    abstract suspend fun saveState(sessionId: String, callback: LoadCallback)
    abstract suspend fun loadConfig(sessionId: String, callback: ReleaseCallback)
    abstract suspend fun initSession(callback: InitCallback)
    abstract suspend fun restoreState(sessionId: String, callback: LoadCallback)
    abstract suspend fun releaseSession(callback: StateCallback)




}
