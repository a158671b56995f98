/*
 * Checks values kept through PreferencesSave, the current date that DataManager works out and the
 * screen height helper. DataManager.mConText is pointed at the test application before each test,
 * so the calls below have a context. Each test writes through PreferencesSave or DataManager,
 * reads back through the matching getter and, where the test names it, clears again. Robolectric
 * gives each test a fresh application.
 */
package vn.teltevia.go

import cn.jzvd.GetScreenHeightInDPS
import cn.jzvd.api.LichPhatSongJSON
import cn.jzvd.api.Location
import cn.jzvd.api.ScheduleData
import cn.jzvd.model.CaptionData
import galnodex.vn.bacgiangtv.utils.PreferencesSave
import galnodex.vn.bacgiangtv.utils.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import vn.teltevia.go.utils.DataManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** PreferencesSave, DataManager and the screen size. */
@RunWith(RobolectricTestRunner::class)
class StorageTest {

    @Before
    fun context() {
        DataManager.mConText = RuntimeEnvironment.getApplication()
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun theScreenHeightIsGivenInDp() {
        // xhdpi fixes the density at two pixels per dp, so the result is the screen height in
        // pixels halved.
        assertEquals(470, GetScreenHeightInDPS(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun locationAndCaptionsAreReadBackAndClearedWithNull() {
        assertNull(PreferencesSave.getLocation())
        PreferencesSave.setLocation(Location(20.91f, 107.18f, "quang_ninh"))
        assertEquals(Location(20.91f, 107.18f, "quang_ninh"), PreferencesSave.getLocation())
        // Setting null makes the next read return null again.
        PreferencesSave.setLocation(null)
        assertNull(PreferencesSave.getLocation())

        // The second caption has a null URL and is not selected, so the round trip must keep both
        // nulls and flags.
        val captions = listOf(CaptionData("Tiếng Việt", "vi", "http://a/vi.srt", true), CaptionData("English", "en", null, false))
        PreferencesSave.setCaption(captions)
        assertEquals(captions, PreferencesSave.getCaption())
        PreferencesSave.setCaption(null)
        assertNull(PreferencesSave.getCaption())
    }

    @Test
    fun aBadCaptionEntryIsReadAsNull() {
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "caption", "{not a list")
        // Text that does not parse as a caption list reads back as null instead of throwing.
        assertNull(PreferencesSave.getCaption())
    }

    @Test
    fun liveStreamAndSchedulesAreKeptByDateAndChannel() {
        PreferencesSave.setLiveStreamJSON("""{"errCode":1,"errMsg":"OK","data":[{"name":"Kênh 1","channel":"1","src":"http://live/1","type":"video"}]}""")
        assertEquals("http://live/1", PreferencesSave.getLiveStreamJSON()!!.data[0].src)

        val schedule = LichPhatSongJSON(1, "OK", 3, "2018-07-09", "10:00", "video", "1",
            listOf(ScheduleData("c1_2018-07-09", 1, "c1", "08:00", "Thời sự", "", 60, true)))
        PreferencesSave.setLichPhatSongJSON(schedule, "2018-07-09", "1")
        assertEquals(schedule, PreferencesSave.getLichPhatSongJSON("2018-07-09", "1"))
        // Schedules are stored by date and by channel, so a different date or a different channel
        // finds nothing.
        assertNull(PreferencesSave.getLichPhatSongJSON("2018-07-10", "1"))
        assertNull(PreferencesSave.getLichPhatSongJSON("2018-07-09", "2"))

        PreferencesSave.setSmilContent("1", "#EXTM3U")
        assertEquals("#EXTM3U", PreferencesSave.getSmilContent("1"))
        // A channel with nothing stored gives an empty string, not null.
        assertEquals("", PreferencesSave.getSmilContent("2"))
    }

    @Test
    fun theCurrentDateIsTheLastSyncPlusTheTimeSinceTheStart() {
        DataManager.SetLastSyncDate("2018-07-09 10:00:00")
        // The start is set 90 s back, so the current date is the last sync plus 90 s: 10:00:00
        // becomes 10:01:30.
        DataManager.app_start_date = Date(System.currentTimeMillis() - 90_000)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        assertEquals("2018-07-09 10:01:30", format.format(DataManager.GetCurrentDateByDiffSyncAndLastSync()))
    }
}
