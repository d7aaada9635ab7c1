/*
 * Holds one reusable lazy-list item lambda, which draws VerticalSpacer(62f).
 */
package app.episode2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import dpad.VerticalSpacer

object EpisodeComposables {
    @JvmField
    val lambda1: @Composable LazyItemScope.() -> Unit = { VerticalSpacer(62f)}
}
