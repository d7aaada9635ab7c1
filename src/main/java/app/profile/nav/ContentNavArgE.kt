package app.profile.nav

/**
 * Each call attaches a new ContentNavType, so the argument is read as a Member.
 */
object ContentNavArgE : kotlin.jvm.internal.Lambda<Unit>(1), Function1<w6.f_2, Unit> {
    override fun invoke(
        it: w6.f_2
    ) {
        it.a(ContentNavType())
    }
}
