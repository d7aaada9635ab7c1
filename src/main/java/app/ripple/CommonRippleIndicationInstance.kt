/*
 * Keeps one animated ripple per press interaction in a map and paints all of them straight onto
 * the draw scope. addRipple fades out the ripples already present, stores a new
 * RippleAnimationState and launches its animation in the caller's scope; a finally block then
 * removes the entry, so the map only holds ripples that are still animating. The draw pass a
 * paints the background first. For each ripple it then fills in any radius, origin or target still
 * unset, and blends them by the ripple's animations. c and d both clear the map, dropping every
 * ripple at once.
 */
package app.ripple

import androidx.compose.ui.graphics.Color as s_2
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import app.ui.state.ComposeHelper
import c1.d_2
import j0.v1_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import t0.w_2
import w.o_2
import z0.c_2
import z0.f_2

/** Ripple indication instance that draws its ripples directly on the canvas. */
internal class CommonRippleIndicationInstance(
    private val bounded: Boolean,
    private val radius: Dp,
    private val color: State<s_2>,
    private val alphaState: State<RippleAlpha>,
) : RippleIndicationInstance(bounded, alphaState), v1_2 {
    /**
     * Keyed by interaction, so g can finish the ripple started for that same interaction; adding
     * an interaction already present replaces its entry.
     */
    private val ripples = w_2<o_2, RippleAnimationState>()

    override fun c() {
        ripples.clear()
    }

    override fun d() {
        ripples.clear()
    }

    /**
     * Marks the matching ripple pressed and completes its finish signal; an interaction with no
     * entry is ignored.
     */
    override fun g(interaction: o_2) {
        ripples[interaction]?.let { rippleAnimation ->
            rippleAnimation.pressed.value = true
            rippleAnimation.finish.a0(Unit)
        }
    }

    /**
     * Existing ripples are finished before the new one is stored, so a fresh press never overlaps
     * a still-held earlier ripple.
     */
    override fun addRipple(interaction: o_2, scope: CoroutineScope) {
        // 淡出所有现有的涟漪
        ripples.w.forEach { (_, existingRipple) ->
            existingRipple.pressed.value = true
            existingRipple.finish.a0(Unit)
        }
        // 创建并添加新的涟漪
        val rippleAnimation = RippleAnimationState(
            origin = if (bounded) c_2(interaction.a) else null,
            targetRadius = radius,
            bounded = bounded,
        )
        ripples[interaction] = rippleAnimation
        // 在给定作用域中运行涟漪动画，结束后移除该涟漪。
        scope.launch {
            // finally runs whether the animation ends normally or the scope is cancelled, so a
            // cancelled ripple still leaves the map.
            try {
                rippleAnimation.a()
            } finally {
                ripples.remove(interaction)
            }
        }
    }

    override fun e() {

    }

    override fun a(drawScope: d_2) {
        val rippleColor = color.value.a
        with(drawScope) {
            o0()
            // 即使没有涟漪也要绘制背景效果
            drawRippleBackground(drawScope, radius, rippleColor)


            // 绘制每个活动的涟漪
            ripples.w.forEach { (_, rippleAnimation) ->
                val rippleAlpha = alphaState.value
                if (rippleAlpha.d == 0f) {
                    // 如果alpha==0，则不绘制，并提前返回，不触摸任何值。
                    return@forEach
                }
                val color = rippleColor.copy(alpha = rippleAlpha.d)
                // Resolved lazily because the size is only read at draw time; for f_2.e and f_2.c
                // values of 200 and 100 this gives 200 * 0.3 = 60.
                if (rippleAnimation.maxRadius == null) {
                    val size = b()
                    // 起始半径为较长边的 30%
                    rippleAnimation.maxRadius = Math.max(f_2.e(size), f_2.c(size)) * 0.3f
                }
                // A NaN explicitRadius means none was given, so RippleUtils.a derives it from the
                // bounded flag and the size.
                if (rippleAnimation.resolvedRadius == null) {
                    rippleAnimation.resolvedRadius =
                        if (rippleAnimation.explicitRadius.isNaN()) {
                            RippleUtils.a(
                                drawScope,
                                rippleAnimation.bounded,
                                drawScope.b()
                            )
                        } else {
                            R(rippleAnimation.explicitRadius)
                        }
                }
                // Unbounded ripples are created with a null origin, so they start from f0() on
                // their first frame.
                if (rippleAnimation.origin == null) {
                    rippleAnimation.origin = c_2(f0())
                }
                // Target is half of each dimension, for example (100, 50) for values 200 and 100.
                if (rippleAnimation.targetOffset == null) {
                    rippleAnimation.targetOffset = c_2(ComposeHelper.d(
                        f_2.e(b()) / 2f,
                        f_2.c(b()) / 2f
                    ))
                }
                // While held and not cancelled the ripple stays at full strength; after release
                // its opacity follows alphaAnim.
                val ease = if (rippleAnimation.pressed.value && !rippleAnimation.canceled.value) {
                    1f
                } else {
                    rippleAnimation.alphaAnim.g()
                }
                val finalAlpha = ease
                val finalRadius =
                    a1.g_2.G(
                        rippleAnimation.maxRadius!!,
                        rippleAnimation.resolvedRadius!!,
                        rippleAnimation.radiusAnim.g(),
                    )
                val center =
                    ComposeHelper.d(
                        a1.g_2.G(
                            c_2.c(rippleAnimation.origin!!.a),
                            c_2.c(rippleAnimation.targetOffset!!.a),
                            rippleAnimation.positionAnim.g(),
                        ),
                        a1.g_2.G(
                            c_2.d(rippleAnimation.origin!!.a),
                            c_2.d(rippleAnimation.targetOffset!!.a),
                            rippleAnimation.positionAnim.g(),
                        ),
                    )
                // Scales the configured alpha by the fade factor, for example 0.2 with a factor of
                // 0.5 gives 0.1.
                val alphaColor = color.copy(alpha = color.alpha * finalAlpha)
                // Bounded ripples are drawn inside a rectangle from the origin to the width and
                // height; the save count taken first is passed back once the circle is drawn.
                if (rippleAnimation.bounded) {
                    val width = f_2.e(drawScope.b())
                    val height = f_2.c(drawScope.b())
                    val drawContext = drawScope.T()
                    val layerSaveCount = drawContext.b()
                    drawContext.e().i()
                    drawContext.c().a(0f, 0f, width, height, 1)
                    c1.f_2.a_2.a(drawScope, alphaColor, finalRadius, center, 0f, null, null, 0, 120, null)
                    drawContext.e().n()
                    drawContext.d(layerSaveCount)
                } else {
                    c1.f_2.a_2.a(drawScope, alphaColor, finalRadius, center, 0f, null, null, 0, 120, null)
                }
            }
        }
    }
}
