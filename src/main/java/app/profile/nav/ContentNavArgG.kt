package app.profile.nav

/**
 * Attaches a new ContentNavType, so this argument is read as a Member.
 */
object ContentNavArgG : kotlin.jvm.internal.Lambda<Unit>(1), Function1<w6.f_2, Unit> {
    override fun invoke(
        it: w6.f_2
    ) {
        it.a(ContentNavType())
    }
}
