package app.profile.nav

/**
 * Stateless singleton; holds no state, so sharing it is harmless.
 */
object NullableArgSetterK : kotlin.jvm.internal.Lambda<Unit>(1), Function1<w6.f_2, Unit> {
    override fun invoke(
        it: w6.f_2
    ) {
        it.a.b = true
    }
}
