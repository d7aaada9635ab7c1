/*
 * Builds a composed modifier: each call reads the focus manager, remembers a nullable
 * focus-direction state and a coroutine scope across recompositions, and wraps the incoming
 * modifier with a ComposedBlock given those values, the grid state and two counters. Replaceable
 * groups open and close in nested pairs that must stay balanced.
 */
package app.recordevent.ui

import androidx.compose.runtime.mutableStateOf
import a1.u_2
import androidx.compose.ui.platform.f0_2
import androidx.compose.ui.platform.LocalFocusManager
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Lambda
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import j0.o_2
import j0.w_2
import outline.ComposerGroups
import u.y_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection as d_2
import kotlin.coroutines.EmptyCoroutineContext as h_2
import androidx.compose.foundation.lazy.grid.LazyGridState as k0_2

class ComposedModifier(
    @JvmField val depth: Int,
    @JvmField val state: k0_2,
) : Lambda<Modifier>(3), Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        // This outer group stays open until the block is built and is closed just before
        // returning.
        composer.startReplaceableGroup(183562886)
        val groupHook = o_2.a_5
        val localValue = composer.consume(LocalFocusManager)

        // Remembered state, created once per composition
        composer.startReplaceableGroup(-492369756)
        var remembered = composer.rememberedValue()
        val empty = Composer.Empty
        // Composer.Empty marks an unfilled slot, so the state is created only on the first
        // composition and reused after that.
        if (remembered === empty) {
            remembered = mutableStateOf<d_2?>(null)
            composer.updateRememberedValue(remembered)
        }
        composer.endReplaceableGroup()
        val valueState = remembered as MutableState<*>

        // Coroutine scope bound to the composition
        val scopeSlot = ComposerGroups.rememberedValueInGroups(composer, 773894976, -492369756)
        // On an empty slot a new value is made from the empty coroutine context; otherwise the
        // slot's existing value is reused.
        val canceller = if (scopeSlot === empty) y_2.a(f0_2.h(h_2, composer), composer) else scopeSlot
        composer.endReplaceableGroup()
        val coroutineScope = (canceller as w_2).v
        composer.endReplaceableGroup()

        // Mutable counters shared with the modifier block
        val countRef = IntRef().apply { element = 5 }
        val depthRef = IntRef().apply { element = depth }

        val result = u_2.u(modifier, ComposedBlock(coroutineScope, valueState, depthRef, countRef, state, localValue))
        composer.endReplaceableGroup()
        return result
    }

    companion object {
        /** Reads the value held by the remembered state. */
        @JvmStatic
        fun stateValue(state: MutableState<*>): d_2? = state.value as d_2?
    }
}
