package app.profile.nav

/**
 * Stateless singleton, so one instance serves every route that uses it.
 */
object NullableArgSetterB : kotlin.jvm.internal.Lambda<Unit>(1), Function1<w6.f_2, Unit> {
    override fun invoke(
        it: w6.f_2
    ) {
        it.a.b = true
    }
}
