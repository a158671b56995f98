/*
 * Shared test harness. LocalTimeRule moves the default time zone so that clock-dependent code sees
 * a chosen local time, and restores the zone afterwards. AppTest starts the API server before each
 * test and stops it after, opens activities through Robolectric, and waits on asynchronous answers
 * with Host.waitFor. refreshWhileMoreIsAsked holds Fuel's answers so that a refresh answer is
 * delivered before an earlier paging answer.
 */
package vn.teltevia.go

import android.app.Activity
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import com.github.kittinunf.fuel.core.FuelManager
import com.malinskiy.superrecyclerview.SuperRecyclerView
import java.util.TimeZone
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer
import stubs.server.Host
import vn.teltevia.go.ui.activity.MainActivity
import vn.teltevia.go.ui.activity.SplashActivity

/** Runs each test at hour:minute local time, by moving the default time zone. */
class LocalTimeRule(private val hour: Int, private val minute: Int) : ExternalResource() {
    private lateinit var zone: TimeZone

    override fun before() {
        zone = TimeZone.getDefault()
        val utcMinutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()) % (24 * 60)
        // For example, wanting 08:30 (510) at 23:00 UTC (1380) gives (510 - 1380 + 1440) % 1440 =
        // 570, so the zone is GMT+09:30.
        var offset = (hour * 60 + minute - utcMinutes + 24 * 60) % (24 * 60)
        // Keeps the offset within about ±12 h; wanting 01:00 at 10:00 UTC gives 900, which becomes
        // -540, so the zone is GMT-09:00.
        if (offset > 12 * 60) offset -= 24 * 60
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:%02d", offset / 60, Math.abs(offset % 60))))
    }

    override fun after() = TimeZone.setDefault(zone)
}

/**
 * Runs the app against the API stand-in, from its start as the host does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ApiServer

    open val dataFile: String? = null

    @Before
    fun startHost() {
        dataFile?.let { System.setProperty("api.data", it) }
        server = Host.start()
    }

    @After
    fun stopHost() {
        server.stop()
        System.clearProperty("api.data")
    }

    /** The next activity that from starts, once it has. */
    fun nextStarted(from: Activity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call yields the next started
        // activity; check fails if waitFor returns false.
        check(Host.waitFor { shadowOf(from).nextStartedActivity?.also { next = it } != null }) { "nothing started" }
        return next!!
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T {
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun openMain(): MainActivity {
        val main: MainActivity = open(nextStarted(Robolectric.buildActivity(SplashActivity::class.java).setup().get()))
        return main
    }

    fun texts(view: View) = Host.texts(view)

    /** The view and all views under it. */
    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** Asks list for more, then pulls it to refresh, and gives the refresh's answer first. */
    fun refreshWhileMoreIsAsked(list: SuperRecyclerView) {
        val held = mutableListOf<Runnable>()
        val answers = FuelManager.instance.callbackExecutor
        // Each finished response is captured here instead of being delivered, so the test decides
        // the order of delivery.
        FuelManager.instance.callbackExecutor = Executor { synchronized(held) { held.add(it) } }
        try {
            // Reaching the last item triggers the more listener, and its request fills the first
            // held slot.
            list.recyclerView.scrollToPosition(list.adapter!!.itemCount - 1)
            assertTrue(Host.waitFor { synchronized(held) { held.size == 1 } })
            pullToRefresh(list.swipeToRefresh)
            assertTrue(Host.waitFor { synchronized(held) { held.size == 2 } })
        } finally {
            // Restored in finally, so a failed wait does not leave answers captured for later
            // tests.
            FuelManager.instance.callbackExecutor = answers
        }
        // The refresh answer runs first, then the page that was asked for before it.
        held[1].run()
        held[0].run()
        // A condition that is never true only gives pending work time to finish.
        Host.waitFor(500) { false }
    }

    /** What a pull on the refresh layout does. */
    fun pullToRefresh(layout: SwipeRefreshLayout) {
        // Setting isRefreshing alone never calls the listener, so the private mListener is read
        // and called as a real pull would call it.
        layout.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }
}
