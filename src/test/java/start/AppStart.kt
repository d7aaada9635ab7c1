package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import preload.idleUntil
import preload.pauseFrames
import stubs.BackendStub
import java.io.File

/**
 * The start command (README): the host's part and no more. It starts the backend stand-in, points
 * the app at it, starts the launcher activity that the manifest names (with the Application class it
 * names), then each activity that the app itself starts, and writes a PNG of every screen it reaches
 * to target/screens. Not a test (Surefire's default patterns skip it); run it by name:
 * `mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val stub = BackendStub.start()
        System.setProperty("api.base_url", stub.baseUrl())
        pauseFrames()
        val context = RuntimeEnvironment.getApplication()
        var intent: Intent? = context.packageManager.getLeanbackLaunchIntentForPackage(context.packageName)
            ?: context.packageManager.getLaunchIntentForPackage(context.packageName)
        val out = File("target/screens").apply { mkdirs() }
        var n = 0
        while (intent != null && n < 10) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            var next: Intent? = null
            runCatching { idleUntil(10_000) { next = shadowOf(activity).nextStartedActivity; next != null } }
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File(out, "%02d-%s.png".format(++n, type.simpleName)).outputStream().use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            println("screen $n: ${type.name}")
            intent = next
        }
        stub.stop()
    }
}
