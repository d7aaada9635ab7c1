package app.profile.nav

/**
 * Passes the shared y_2.b instead of a new ContentNavType.
 */
object NavTypeArgN : kotlin.jvm.internal.Lambda<Unit>(1), Function1<w6.f_2, Unit> {
    override fun invoke(
        it: w6.f_2
    ) {
        it.a(w6.y_2.b)
    }
}
