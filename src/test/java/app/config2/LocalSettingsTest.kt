/*
 * Saves and reads back values through LocalSettings. A key never saved gives null from loadSecure
 * and the given default from load. A plain string comes back as it was saved. The Int 42 saved
 * with saveSecure comes back from loadSecure as the string "42".
 */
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
    fun savedValuesAreReadBackAndMissingKeysFallBack() = runBlocking {
        val settings = LocalSettings.getInstance(context)
        assertNull(settings.loadSecure("never_saved"))
        assertEquals("fallback", settings.load("never_saved", "fallback"))

        settings.save("plain", "v1")
        assertEquals("v1", settings.load("plain", null))

        settings.saveSecure("secret", 42)
        assertEquals("42", settings.loadSecure("secret"))
    }
}
