/*
 * Mutable holder for a group id, update flag and picture-in-picture flag.
 */
package app.videoinfo

data class VideoInfo(
    var groupId: String = "" ,
    var isUpdate : Boolean = false,
    var isModePIP: Boolean = false
)
