package app.profile.nav

/**
 * Stateless singleton, shared by every route argument that uses it.
 */
object NullableArgSetterC : kotlin.jvm.internal.Lambda<Unit>(1), Function1<w6.f_2, Unit> {
    override fun invoke(
        it: w6.f_2
    ) {
        it.a.b = true
    }
}
