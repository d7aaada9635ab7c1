package content.ui

import android.content.Context
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Rule
import preload.StandIn

/** A talent of the detail card opens that talent's titles, through the search's vertical call. */
@RunWith(RobolectricTestRunner::class)
class TalentDialogViewModelTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()

    @Test
    fun aTalentsTitlesLoadAndTheLoaderGoesOff() {
        // As TalentDialogFragment gets it.
        val viewModel = TalentViewModelFactory(context).create(TalentDialogViewModel::class.java)
        viewModel.loadContents("502", 0)
        val end = System.currentTimeMillis() + 15_000
        // The loop stops once contents are non-empty or after 15 seconds. contents must already
        // hold a list, empty at first, or the !! throws on the first check.
        while (viewModel.contents.value!!.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Casey Moreno directs 1001 and 1002.
        assertEquals(listOf("1001", "1002"), viewModel.contents.value!!.map { it.id })
        assertEquals(false, viewModel.loading.value)
    }
}
