/*
 * Checks the start path from the splash screen to the home. A normal start opens MainActivity and
 * finishes the splash. A menu or home request that fails, or that returns an error, shows a
 * message whose OK button finishes the splash. The failures come from stopping the server, from a
 * Fuel interceptor that throws for the home path and from a data file with no menu.
 * failedAnswerShowsTheMessageAndOkClosesTheSplash holds the checks they share.
 */
package vn.teltevia.go

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.LinearLayout
import android.widget.TextView
import com.github.kittinunf.fuel.core.FoldableRequestInterceptor
import com.github.kittinunf.fuel.core.FuelManager
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.server.Host
import vn.teltevia.go.ui.activity.MainActivity
import vn.teltevia.go.ui.activity.SplashActivity

class StartTest : AppTest() {

    @Test
    fun splashOpensMainActivityOnceMenuAndHomeAreLoaded() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = nextStarted(splash)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun noAnswerToTheMenuShowsTheMessage() {
        val port = System.getProperty("http.proxyPort")
        server.stop()
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", port)
        failedAnswerShowsTheMessageAndOkClosesTheSplash()
    }

    @Test
    fun noAnswerToTheHomeShowsTheMessage() {
        // Throws only for /api/home, so the menu still loads and only the home request fails.
        val failHome: FoldableRequestInterceptor = { next -> { request ->
            if (request.url.path == "/api/home") throw IOException("no answer") else next(request) } }
        FuelManager.instance.addRequestInterceptor(failHome)
        try {
            failedAnswerShowsTheMessageAndOkClosesTheSplash()
        } finally {
            // FuelManager.instance is shared, so the interceptor is removed in finally even when
            // the checks fail; left in place, it would break the home request of later tests.
            FuelManager.instance.removeRequestInterceptor(failHome)
        }
    }

    @Test
    fun homeBlocksComeFromTheData() {
        val container = openMain().findViewById<LinearLayout>(R.id.container)
        assertTrue(Host.waitFor { container.childCount == 5 })
        val titles = (0 until container.childCount).map { container.getChildAt(it).findViewById<TextView>(R.id.titleTv).text }
        // Titles are read in container order, so the list also fixes the order of the blocks.
        assertEquals(listOf("Thời sự", "Du lịch", "Video nổi bật", "Thể thao", "Điểm đến"), titles)
    }
}

class OtherDataStartTest : AppTest() {
    /**
     * Overriding dataFile makes this class serve other-data.json in place of the default.
     */
    override val dataFile = "src/test/resources/other-data.json"

    @Test
    fun anotherDataFileShowsItsOwnCategories() {
        val main = openMain()
        val container = main.findViewById<LinearLayout>(R.id.container)
        assertTrue(Host.waitFor { container.childCount == 2 })
        // containsAll ignores order and any other texts.
        assertTrue(texts(container).containsAll(listOf("Kinh tế", "Xuất khẩu tăng", "Giải trí", "Liên hoan phim")))
    }
}

class FailedMenuStartTest : AppTest() {
    override val dataFile = "src/test/resources/no-menu.json"

    @Test
    fun menuWithErrCodeZeroShowsTheMessageAndOkClosesTheSplash() = failedAnswerShowsTheMessageAndOkClosesTheSplash()
}

/** The splash's answer to a menu or a home that failed: the message, and OK closes it. */
fun failedAnswerShowsTheMessageAndOkClosesTheSplash() {
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    // The message is awaited before the cast because the requests finish in the background.
    assertTrue(Host.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
    val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    assertEquals("Không thể kết nối!", org.robolectric.Shadows.shadowOf(dialog).message)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    // isFinishing is polled because the finish follows the click.
    assertTrue(Host.waitFor { splash.isFinishing })
}
