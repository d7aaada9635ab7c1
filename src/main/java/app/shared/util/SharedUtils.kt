/*
 * Standalone helpers. The only shared mutable state is appContext and instantAppCache, which
 * isInstantApp2 fills and reuses. The rest are stateless: marker values built once at load, bit
 * packing and flag shifts, a debug identity tag, and thin wrappers over Compose, navigation and
 * resource APIs.
 */
package app.shared.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import android.os.Build
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.Composer as g_2
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.navOptions
import j0.i1_2
import j0.k1_2
import java.io.Serializable
import androidx.compose.ui.modifier.ProvidableModifierLocal as e_2
import analytics.internal.n5_2
import analytics.internal.o5_2
import analytics.internal.p5_2
import tk.d1_2
import tk.t0_2
import yk.z_2
import androidx.compose.ui.geometry.Rect as d_2

/**
 * isInstantApp2 compares the current application context with this value by identity to decide
 * whether instantAppCache still applies.
 */
@SuppressLint("StaticFieldLeak")
@JvmField
var appContext: Context? = null

@SuppressLint("StaticFieldLeak")
@JvmField
var instantAppCache: Boolean? = null

/**
 * Each marker is a single instance built once when the file's class loads, so every reader sees
 * the same object.
 */
@JvmField
val COMPLETING_ALREADY = z_2("COMPLETING_ALREADY")
@JvmField
val COMPLETING_WAITING_CHILDREN = z_2("COMPLETING_WAITING_CHILDREN")
@JvmField
val COMPLETING_RETRY = z_2("COMPLETING_RETRY")
@JvmField
val TOO_LATE_TO_CANCEL = z_2("TOO_LATE_TO_CANCEL")
@JvmField
val SEALED = z_2("SEALED")

@JvmField
val FALSE = t0_2(false)
@JvmField
val TRUE = t0_2(true)

@JvmField
val CONDITION_FALSE: Any = z_2("CONDITION_FALSE")
@JvmField
val LIST_EMPTY: Any = z_2("LIST_EMPTY")

// First value goes into the high 32 bits, second into the low 32 bits
fun packInts(i1: Int, i2: Int): Long = (i2.toLong() and 0xffffffffL) or (i1.toLong() shl 32)

/**
 * Writes the simple class name, an open brace and the hex identity hash. Anonymous classes have an
 * empty simple name, so the full name after its last dot is used instead, such as Foo$1. Null
 * writes the text null.
 */
inline fun appendObjectTag(obj: Any?, builder: StringBuilder) {
    if (obj == null) {
        builder.append("null")
    } else {
        var name = obj.javaClass.simpleName
        if (name.isEmpty()) {
            name = obj.javaClass.name
            val dotPos = name.lastIndexOf('.')
            if (dotPos > 0) name = name.substring(dotPos + 1)
        }
        builder.append(name)
        builder.append('{')
        builder.append(Integer.toHexString(System.identityHashCode(obj)))
    }
}

// A new lambda is created and remembered only when the slot is empty. Otherwise the remembered
// one is reused and only its block is replaced.
fun rememberComposableLambda(composer: g_2, key: Int, tracked: Boolean, block: Any?): ComposableLambda =
    composableLambda(composer, key, tracked, block as Any)

fun createComposableLambda(key: Int, tracked: Boolean, block: Any): ComposableLambda =
    composableLambdaInstance(key, tracked, block)

/**
 * The shift is this % 10 * 3 + 1, because infix shl binds looser than arithmetic. For 4 the shift
 * is 13, so evenBitFlag is 16384 and oddBitFlag is 8192.
 */
val Int.evenBitFlag: Int
    get() = 2 shl this % 10 * 3 + 1

val Int.oddBitFlag: Int
    get() = 1 shl this % 10 * 3 + 1

/**
 * AppCompatResources returns null for a resource it cannot load, and that null becomes an
 * IllegalStateException naming the id.
 */
fun Context.getDrawableOrThrow(@DrawableRes res: Int): Drawable {
    return AppCompatResources.getDrawable(this, res)
        ?: throw IllegalStateException("Invalid resource ID: $res")
}

/**
 * Boxes to Float so the hash equals the float's raw bits: 1.0f gives 1065353216, and 0.0f and
 * -0.0f hash differently.
 */
fun Float.floatHashCode() = java.lang.Float.valueOf(this).hashCode()

/**
 * toInt truncates toward zero, so an edge at -1.7 becomes -1 and one at 1.7 becomes 1.
 */
val d_2.rect get() = Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())

@Synchronized
fun Context.isInstantApp2(): Boolean {
    val applicationContext = applicationContext
    if (appContext === null || instantAppCache === null || appContext !== applicationContext) {
        instantAppCache = null
        if (Build.VERSION.SDK_INT >= 26) {
            instantAppCache = applicationContext.packageManager.isInstantApp
        } else {
            try {
                val cl = classLoader
                // Below API 26, finding this class on the class loader is taken to mean
                // an instant app.
                cl.loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime")
                instantAppCache = true
            } catch (e: ClassNotFoundException) {
                instantAppCache = false
            }
        }
        appContext = applicationContext
    }

    // This is non-null here, because either the cache matched this context or a branch above just
    // filled it.
    return instantAppCache!!
}

fun <T> lazyProvidable(defaultFactory: () -> T): e_2<T> =
    e_2<T>(defaultFactory)

fun Any?.unwrapDelegate(): Any? = if (this is d1_2) a ?: this else this

fun buildOptions(optionsBuilder: NavOptionsBuilder.() -> Unit): NavOptions = navOptions(optionsBuilder)

/**
 * A null receiver matches anything. Two k1_2 values match when the receiver's b() is false, when
 * they are equal, or when their c values are equal. All other pairs do not match, including a
 * non-null receiver paired with null.
 */
infix fun i1_2?.isSameOrEquivalent(that: i1_2?): Boolean {
    if (this == null) return true

    if (this is k1_2 && that is k1_2) {
        if (!this.b() || this == that || this.c == that.c) return true
    }

    return false
}

/**
 * Values that are already wrapped come back unchanged. A null receiver is not Serializable, so it
 * ends up wrapped in p5_2.
 */
fun n5_2?.asSerializable(): n5_2? =
    if (this is p5_2 || this is o5_2) this
    else if (this is Serializable) o5_2(this)
    else p5_2(this)
