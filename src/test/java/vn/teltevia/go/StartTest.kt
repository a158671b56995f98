package vn.teltevia.go

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer
import stubs.server.Host
import vn.teltevia.go.ui.activity.MainActivity
import vn.teltevia.go.ui.activity.SplashActivity

@RunWith(RobolectricTestRunner::class)
class StartTest {
    lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = Host.start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun splashOpensMainActivityOnceMenuAndHomeAreLoaded() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNotNull(splash.findViewById(android.R.id.content))
        var next: android.content.Intent? = null
        Host.waitFor { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assert(splash.isFinishing)
    }
}
