package app.config2

import android.content.Context
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalSettingsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun savedValueIsReadBackAndMissingKeysFallBack() = runBlocking {
        val settings = LocalSettings.getInstance(context)
        assertNull(settings.loadSecure("device_id"))
        assertEquals("fallback", settings.load("device_id", "fallback"))

        settings.save("plain", "v1")
        assertEquals("v1", settings.load("plain", null))
    }
}
