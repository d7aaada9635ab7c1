/*
 * A plain holder for a user token, a logged-in flag and a user type.
 */
package app.user.model

 data class UserCommon(val userToken: String, val logged:Boolean, val type:String)
