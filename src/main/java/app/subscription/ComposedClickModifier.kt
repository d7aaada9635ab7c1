/*
 * Builds a clickable modifier inside composition through a Function3 that takes an explicit
 * Composer, so it can serve as a composed-modifier factory. It opens an outer replaceable group
 * and remembers a MutableInteractionSource in an inner group. It then applies clickable with no
 * indication, running the stored action through ActionInvoker.
 */
package app.subscription

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

// Only the click action is kept; the click is always enabled, without label, role or indication.
class ComposedClickModifier(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    val action: () -> Unit
) : Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(p1: Modifier, p2: Composer, p3: Int): Modifier {
        p2.startReplaceableGroup(1965688850)
        p2.startReplaceableGroup(-492369756)
        var interactionSource = p2.rememberedValue()
        // Composer.Empty means nothing is remembered yet, so the source is created only on first
        // composition and reused on later recompositions.
        if (interactionSource === Composer.Empty) {
            interactionSource = MutableInteractionSource()
            p2.updateRememberedValue(interactionSource)
        }
        p2.endReplaceableGroup()
        val clickableModifier = p1.clickable(
            interactionSource = interactionSource as MutableInteractionSource,
            indication = null,
            enabled = true,
            onClickLabel = null,
            role = null,
            onClick = ActionInvoker(action)
        )
        p2.endReplaceableGroup()
        return clickableModifier
    }
}
