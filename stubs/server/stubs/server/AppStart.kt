/*
 * The app's start command (see README): SplashActivity under Robolectric against ApiServer,
 * until MainActivity shows; prints the activity and the texts on its screen and writes
 * target/screen.png.
 */
package stubs.server

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import java.io.File
import vn.teltevia.go.ui.activity.SplashActivity

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val server = Host.start()
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            var shown: Activity = splash
            Host.waitFor(20_000) {
                val next = shadowOf(splash).nextStartedActivity
                if (next != null) shown = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                shown !== splash
            }
            Host.waitFor(5_000) { false }
            println("Activity shown: " + shown.javaClass.name)
            println("Texts on screen:")
            Host.texts(shown.window.decorView).forEach { println("  $it") }
            Host.screenshot(shown, File("target/screen.png"))
            println("Screen: target/screen.png")
        } finally {
            server.stop()
        }
    }
}
