/*
 * Closes the VOD player by passing the held activity to VODPlayerActivity.exitPlayer when invoked.
 */
package com.alrarix.cv_adrtv.player_vod.ui

import kotlin.jvm.functions.Function0

class CancelPlayerReference(private val activity: VODPlayerActivity) : Function0<Unit> {
    override fun invoke() {
        VODPlayerActivity.exitPlayer(activity)
    }
}
